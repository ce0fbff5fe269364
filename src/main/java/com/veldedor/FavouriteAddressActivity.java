/*
 * Lists the favourite addresses saved on the device and opens a bottom sheet to add or edit one.
 * savedAddresses and the adapter's strings are filled together, in the same order, so a tapped
 * position picks the matching saved address. refreshAddressList reloads both from the repository.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veldedor.fragment.FavouriteAddressBottomSheet;
import com.veldedor.persistentroomdata.address.AddressRepository;
import com.veldedor.persistentroomdata.address.SavedAddress;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite addresses saved on the device. The toolbar's add icon opens the sheet that adds one; a tap on an
 * address opens the sheet that edits it.
 */
public class FavouriteAddressActivity extends BaseActivity {

    /**
     * Parallel to the adapter's rows; the click listener looks up an address by the row's
     * position.
     */
    private final List<SavedAddress> savedAddresses = new ArrayList<>();
    private ArrayAdapter<String> addressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_address);
        setupToolbar();
        setToolbarTitle(getString(R.string.text_favourite_address));
        setToolbarRightIcon(R.drawable.ic_add_address, this);
        ListView addressList = findViewById(R.id.lvSavedAddress);
        addressAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        addressList.setAdapter(addressAdapter);
        addressList.setOnItemClickListener((parent, view, position, id) -> openAddressSheet(savedAddresses.get(position)));
        refreshAddressList();
    }

    /**
     * Reloads the saved addresses shown, each as its title over its address.
     */
    public void refreshAddressList() {
        // Both lists are cleared and refilled inside the same callback, so their positions stay
        // matched.
        AddressRepository.getInstance(this).getAllAddresses(addresses -> {
            savedAddresses.clear();
            savedAddresses.addAll(addresses);
            addressAdapter.clear();
            for (SavedAddress address : addresses) {
                addressAdapter.add(address.getTitle() + "\n" + address.getAddress());
            }
        });
    }

    /**
     * The sheet edits the given address, or adds one when it is null.
     */
    private void openAddressSheet(SavedAddress address) {
        FavouriteAddressBottomSheet sheet = new FavouriteAddressBottomSheet();
        if (address != null) {
            Bundle arguments = new Bundle();
            // The sheet receives the address under the "address" argument; a sheet with no
            // arguments is the one that adds an address.
            arguments.putParcelable("address", address);
            sheet.setArguments(arguments);
        }
        sheet.show(getSupportFragmentManager(), "FavouriteAddressBottomSheet");
    }

    @Override
    protected void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's right icon is routed here, and it opens an empty sheet.
        if (v.getId() == R.id.ivToolbarRightIcon3) {
            openAddressSheet(null);
        }
    }
}
