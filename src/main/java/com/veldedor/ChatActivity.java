/*
 * Shows one chat thread stored in Firebase Realtime Database under the order id and chat type, and
 * lets the user append messages to it. onCreate reads the order, chat type, receiver and title
 * from the intent, then calls initFirebase before setupRecyclerView, because the list and the send
 * path both dereference databaseRef and sendMessage also needs dateFormat. The adapter's database
 * listener runs only between onResume and onPause. The send button is disabled until the input
 * holds non-blank text, and each send pushes a fresh key and writes a Message under it.
 */
package com.veldedor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.adapter.ChatAdapter;
import com.veldedor.models.datamodels.Message;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.firebase.ui.database.SnapshotParser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.samalife.user.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChatActivity extends BaseActivity {
    /**
     * These defaults are replaced in onCreate by the intent extras.
     */
    private String orderId = "Demo";
    /**
     * chatType is used both as a path segment and, in sendMessage, as Integer.parseInt input, so
     * it must be a decimal integer string or sending throws NumberFormatException.
     */
    private String chatType = "";
    private String receiverId = "";
    private DatabaseReference databaseRef;
    private ChatAdapter chatAdapter;
    private EditText messageEditText;
    private RecyclerView recyclerView;
    private Button sendButton;
    private SimpleDateFormat dateFormat;

    private void setupRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end fills the list from the bottom, so the newest message sits next to
        // the input field.
        linearLayoutManager.setStackFromEnd(true);
        // Each child snapshot under the chat path is mapped to a Message through Firebase's bean
        // deserialization.
        SnapshotParser<Message> parser =
                new SnapshotParser<Message>() {
                    @Override
                    public Message parseSnapshot(DataSnapshot snapshot) {
                        return snapshot.getValue(Message.class);
                    }
                };

        // The list, sendMessage and markAsRead all use the same root/orderId/chatType path.
        DatabaseReference messagesRef = databaseRef.child(orderId).child(chatType);
        FirebaseRecyclerOptions.Builder<Message> builder = new FirebaseRecyclerOptions.Builder<>();

        builder.setQuery(messagesRef, parser);
        chatAdapter = new ChatAdapter(this, builder.build());
        chatAdapter.registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        super.onItemRangeInserted(positionStart, itemCount);
                        // getItemCount already includes the inserted rows. Example: 9 messages at
                        // 0..8 with row 8 fully visible, one inserted at 9: messageCount is 10, 9
                        // >= 9 and 8 == 9 - 1, so it scrolls to 9; if only row 5 was fully
                        // visible, the else branch scrolls to messageCount - 1 = 9. A result of -1
                        // means no row is fully visible.
                        final int messageCount = chatAdapter.getItemCount();
                        final int lastVisiblePosition =
                                linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // Follow new messages only when the list was already scrolled to the end
                        if (lastVisiblePosition == -1
                                ||(positionStart >= (messageCount - 1)
                                && lastVisiblePosition == (positionStart - 1) )) {
                            recyclerView.scrollToPosition(positionStart);
                        } else {
                            recyclerView.scrollToPosition(messageCount - 1);
                        }
                    }
                });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(chatAdapter);
    }

    private void initFirebase() {
        // Locale.US keeps the digits ASCII on any device, and the UTC zone makes the literal Z in
        // the pattern true.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.databaseRef = FirebaseDatabase.getInstance().getReference();
    }

    private void sendMessage() {
        // Returns quietly if initFirebase has not set the reference yet.
        if (this.databaseRef == null) {
            return;
        }
        // push() only generates a unique, time-ordered key on the client; that key becomes both
        // the child name and the message id.
        String autoId = this.databaseRef.child(orderId).child(chatType).push().getKey();
        if (!TextUtils.isEmpty(autoId)) {
            // The text is trimmed, matching the check that enables the button.
            Message message = new Message(autoId, Integer.parseInt(chatType), this.messageEditText.getText().toString().trim(), dateFormat.format(new Date()), 2, this.receiverId, false);
            this.databaseRef.child(orderId).child(chatType).child(autoId).setValue(message);
            // The field is cleared as soon as the write is requested; setValue runs asynchronously
            // and this does not wait for it.
            this.messageEditText.setText("");
        }
    }

    @Override
    protected void navigateBack() {
        onBackPressed();
    }

    public void markAsRead(String id) {
        // Writes true to the is_read child of a single message, addressed by its push key.
        databaseRef.child(orderId).child(chatType).child(id).child("is_read").setValue(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with a left-to-right slide.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btnSend:
                sendMessage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setupToolbar();
        orderId = getIntent().getStringExtra("order_id");
        chatType = getIntent().getStringExtra("chat_type");
        receiverId = getIntent().getStringExtra("receiver_id");
        setToolbarTitle(getIntent().getStringExtra("title"));

        String senderName = sessionManager.getFirstName() + " " + sessionManager.getLastName();
        sessionManager.getProfilePic();

        setToolbarTitle(getIntent().getStringExtra("title"));

        initFirebase();
        this.recyclerView = findViewById(R.id.rcvChat);
        this.sendButton = findViewById(R.id.btnSend);
        this.sendButton.setOnClickListener(this);
        // Sending starts disabled at half opacity because the input is empty.
        this.sendButton.setEnabled(false);
        this.sendButton.setAlpha(0.50f);

        this.messageEditText = findViewById(R.id.messageEditText);
        this.messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty, so blank messages cannot be sent.
                if (s.toString().trim().length() > 0) {
                    ChatActivity.this.sendButton.setEnabled(true);
                    ChatActivity.this.sendButton.setAlpha(1.0f);
                } else {
                    ChatActivity.this.sendButton.setEnabled(false);
                    ChatActivity.this.sendButton.setAlpha(0.50f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setupRecyclerView();
    }

    @Override
    public void onPause() {
        // Paired with startListening in onResume, so the adapter holds its database listener only
        // while the activity is in the foreground.
        if (this.chatAdapter != null) {
            this.chatAdapter.stopListening();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.chatAdapter != null) {
            this.chatAdapter.startListening();
        }
    }
}
