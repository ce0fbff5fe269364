/*
 * Lists the user's wallet transactions, newest first, and opens WalletDetailActivity for a tapped
 * row. onCreate builds the list and adapter before fetchWalletHistory runs, because the
 * asynchronous callback refills that same list in place and then notifies the adapter. The request
 * sends the session's server token, user id and a type field. On a successful response the entries
 * are sorted by createdAt, newest first. The recycler or the empty view is then shown, depending
 * on whether the list has entries.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.adapter.WalletHistoryAdapter;
import com.veldedor.listeners.RecyclerClickListener;
import com.veldedor.listeners.RecyclerItemTouchListener;
import com.veldedor.models.datamodels.WalletHistory;
import com.veldedor.models.responsemodels.WalletHistoryResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.samalife.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletHistoryActivity extends BaseActivity {

    public static final String TAG = WalletHistoryActivity.class.getName();

    private RecyclerView walletRecyclerView;
    private WalletHistoryAdapter walletAdapter;
    private ArrayList<WalletHistory> walletHistoryList;
    private LinearLayout emptyView;

    /**
     * Parses both createdAt strings with the input format, re-formats them with the sortable
     * format and compares the resulting strings with the arguments swapped. The swap gives
     * newest-first order as long as the sortable format's strings sort in time order.
     */
    private int compareCreatedAtDescending(String createdAtOne, String createdAtTwo) {
        try {
            SimpleDateFormat dbDateFormat = dateParser.inputDateFormat;
            SimpleDateFormat localDateFormat = dateParser.sortableDateFormat;
            String firstDate = localDateFormat.format(dbDateFormat.parse(createdAtTwo));

            String secondDate = localDateFormat.format(dbDateFormat.parse(createdAtOne));

            return firstDate.compareTo(secondDate);
        } catch (ParseException e) {
            AppLogger.handleException(WalletHistoryResponse.class.getName(), e);
            // A parse failure treats the pair as equal instead of stopping the sort.
            return 0;
        }
    }


    private void fetchWalletHistory() {
        // The progress indicator shown here is dismissed in both onResponse and onFailure.
        CommonUtils.showProgress(this, false);
        JSONObject data = new JSONObject();
        try {
            data.put("server_token", sessionManager.getServerToken());
            data.put("id", sessionManager.getUserId());
            data.put("type", 7);
        } catch (JSONException e) {
            // A JSON error is only logged; the request is still sent with whatever fields were
            // added before it.
            AppLogger.handleException(TAG, e);
        }
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        apiService.getWalletHistory(ApiClient.jsonToRequestBody(data)).enqueue(new Callback<WalletHistoryResponse>() {
            @Override
            public void onResponse(Call<WalletHistoryResponse> call, Response<WalletHistoryResponse> response) {
                AppLogger.log("WALLET_HISTORY", ApiClient.toJson(response.body()));
                CommonUtils.dismissProgress();
                // The list is replaced only when isSuccess is true. A response with isSuccess
                // false keeps the previous rows, and those rows still decide below whether the
                // list or the empty view is shown.
                if (dateParser.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // clear and addAll change the list the adapter already holds, so
                        // notifyDataSetChanged picks up the new rows without a new adapter.
                        walletHistoryList.clear();
                        walletHistoryList.addAll(response.body().getWalletHistory());
                        Collections.sort(walletHistoryList, new Comparator<WalletHistory>() {
                            @Override
                            public int compare(WalletHistory history1, WalletHistory history2) {
                                return compareCreatedAtDescending(history1.getCreatedAt(), history2.getCreatedAt());
                            }
                        });
                        walletAdapter.notifyDataSetChanged();
                    }
                    if (walletHistoryList.isEmpty()) {
                        walletRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        walletRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
                AppLogger.handleException(TAG, t);
                // On failure the visibility of the recycler and the empty view is left as it was.
                CommonUtils.dismissProgress();
            }
        });
    }

    private void openWalletDetail(WalletHistory walletDetail) {

        Intent walletDetailIntent = new Intent(this, WalletDetailActivity.class);
        // Sent under the "bundle" key, which WalletDetailActivity reads with getParcelable.
        walletDetailIntent.putExtra("bundle", walletDetail);
        startActivity(walletDetailIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    private void setupRecyclerView() {
        // The list is created before the adapter because the adapter is given this same instance.
        walletHistoryList = new ArrayList<>();
        walletRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        walletAdapter = new WalletHistoryAdapter(this ,walletHistoryList);
        walletRecyclerView.setAdapter(walletAdapter);

        walletRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, walletRecyclerView, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes walletHistoryList directly; this matches the rows because
                // the adapter and this activity share one list.
                openWalletDetail(walletHistoryList.get(position));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void navigateBack() {
        onBackPressed();
    }

    protected void findViews() {
        walletRecyclerView = findViewById(R.id.rcvWalletData);
        emptyView = findViewById(R.id.ivEmpty);
    }

    protected void setupListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_wallet_history));
        findViews();
        setupListeners();
        setupRecyclerView();
        // Runs last so the recycler, adapter and list already exist when the response arrives.
        fetchWalletHistory();
    }

    @Override
    public void onClick(View view) {

    }

}
