/*
 * Robolectric tests of order chat. Messages are written straight into the Firebase Realtime
 * Database under an order and a chat type. The chat screen is opened the way the order detail
 * screen opens it, and the database is then read back to check what the screen sent or marked
 * read. Each test starts from an empty database with ANNA signed in. The messages helper reuses
 * one list field, so each result must be used before the next call.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import com.samalife.user.R;
import com.veldedor.models.datamodels.Message;
import com.veldedor.models.datamodels.Order;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ChatActivityTest extends AppTestBase {

    /**
     * Buffer that messages() clears and refills, so a list it returned earlier changes on the next
     * call.
     */
    private final List<Message> stored = new ArrayList<>();

    @Before
    public void clearDatabase() {
        // Empties the whole database so threads left by other tests add no rows.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        signIn(ANNA);
    }

    /**
     * Threads live at root/<order id>/<chat type>, and every test here uses order ord-2.
     */
    private DatabaseReference thread(String chatType) {
        return FirebaseDatabase.getInstance().getReference().child("ord-2").child(chatType);
    }

    private void put(String chatType, String text, int senderType) {
        // push() keys sort in creation order, so messages read back in the order they were put.
        String key = thread(chatType).push().getKey();
        // Every message gets the same timestamp, starts unread and is stored under its own push
        // key.
        thread(chatType).child(key).setValue(new Message(key, Integer.parseInt(chatType), text,
                "2026-03-02T11:30:00.000Z", senderType, ANNA, false));
    }

    /** The messages of a thread as the database holds them, in key order. */
    private List<Message> messages(String chatType) {
        stored.clear();
        // The snapshot's children arrive in key order; the list is filled only inside the callback
        // and is returned after waitFor.
        thread(chatType).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    stored.add(child.getValue(Message.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> true);
        return stored;
    }

    /** Opens the chat with the delivery man from the live order screen, as the user does. */
    private ChatActivity openChatWithDeliveryMan() {
        // Only the id is set; the detail screen loads the rest into activeOrder, which is awaited
        // before the toolbar is used.
        Order order = new Order();
        order.setId("ord-2");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order", order)).setup().get();
        waitFor(() -> detail.activeOrder != null);
        // This toolbar icon opens the chooser of chat partners.
        detail.findViewById(R.id.ivToolbarRightIcon3).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, choice.findViewById(R.id.tvChatWithAdmin).getVisibility());
        choice.findViewById(R.id.tvChatWithDeliveryMan).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("23", intent.getStringExtra("chat_type"));
        assertEquals("prov-1", intent.getStringExtra("receiver_id"));
        // The chat screen is built from the exact intent the detail screen started, so the extras
        // checked above are the ones it runs with.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    @Test
    public void chatWithDeliveryManListsSendsAndMarksReceivedRead() {
        // Sender type 1 shows as a received bubble and type 2, the user's own, as a sent one.
        put("23", "I am on my way", 1);
        put("23", "Thanks", 2);
        ChatActivity chat = openChatWithDeliveryMan();
        RecyclerView list = chat.findViewById(R.id.rcvChat);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Moussa Diop", ((TextView) chat.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertEquals("I am on my way", ((TextView) list.getChildAt(0).findViewById(R.id.tvReceiveMessage)).getText().toString());
        assertEquals("Thanks", ((TextView) list.getChildAt(1).findViewById(R.id.tvSentMessage)).getText().toString());
        // Opening the thread marks the received message read in the database.
        assertTrue(messages("23").get(0).isIs_read());

        ((EditText) chat.findViewById(R.id.messageEditText)).setText("  At the gate  ");
        // The text is trimmed before it is stored; afterwards the field is cleared, and with an
        // empty field send is off.
        chat.findViewById(R.id.btnSend).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Index 2 is the new message, after the two put before opening.
        Message sent = messages("23").get(2);
        assertEquals("At the gate", sent.getMessage());
        assertEquals(2, sent.getSender_type());
        assertEquals("prov-1", sent.getReceiver_id());
        assertEquals(23, sent.getChat_type());
        assertFalse(sent.isIs_read());
        assertEquals("", ((EditText) chat.findViewById(R.id.messageEditText)).getText().toString());
        assertFalse(chat.findViewById(R.id.btnSend).isEnabled());
    }

    @Test
    public void sendStaysOffForBlankTextAndChatChoiceFollowsStatus() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("order_id", "ord-2").putExtra("chat_type", "12").putExtra("title", "Support")
                .putExtra("receiver_id", "000000000000000000000000");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.messageEditText)).setText("   ");
        assertFalse(chat.findViewById(R.id.btnSend).isEnabled());
        ((EditText) chat.findViewById(R.id.messageEditText)).setText(" ok");
        assertTrue(chat.findViewById(R.id.btnSend).isEnabled());

        // Before pickup the delivery man is not offered.
        Order order = new Order();
        order.setId("ord-1");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order", order)).setup().get();
        // The server holds ord-1 in a state before pickup, so the chooser hides the delivery man
        // and still offers the store.
        waitFor(() -> detail.activeOrder != null);
        detail.findViewById(R.id.ivToolbarRightIcon3).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, choice.findViewById(R.id.tvChatWithDeliveryMan).getVisibility());
        assertEquals(View.VISIBLE, choice.findViewById(R.id.tvChatWithStore).getVisibility());
    }
}
