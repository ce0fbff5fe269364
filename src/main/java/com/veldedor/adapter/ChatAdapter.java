/*
 * Binds chat messages supplied through a FirebaseUI options object. Each row contains both a sent
 * and a received layout, and the sender type decides which one is shown and which is hidden. Sent
 * rows show the text, a formatted time and a read mark. Received rows show the text and time, and
 * an unread received message makes the owning ChatActivity mark it read by id. Both sides display
 * time through the same display format.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.ChatActivity;
import com.veldedor.models.datamodels.Message;
import com.veldedor.parser.DateParser;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.samalife.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChatAdapter extends FirebaseRecyclerAdapter<Message, ChatAdapter.MessageHolder> {

    private ChatActivity activity;
    private DateParser dateParser;
    private SimpleDateFormat serverTimeFormat;
    private SimpleDateFormat displayTimeFormat;

    public ChatAdapter(ChatActivity activity, FirebaseRecyclerOptions<Message> options) {
        super(options);
        this.activity = activity;
        // Parses times written in ISO form with milliseconds and a literal Z, read as UTC; the
        // display format, which uses the default time zone, then shows them in local time.
        serverTimeFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        serverTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        displayTimeFormat = new SimpleDateFormat("dd-MM-yyyy, HH:mm", Locale.US);
        dateParser = DateParser.getInstance();
    }

    @Override
    protected void onBindViewHolder(MessageHolder holder, int position, Message message) {

        // Sender type 2 is drawn on the sent side; every other value goes to the received side.
        if (message.getSender_type() == 2) {
            holder.sentLayout.setVisibility(View.VISIBLE);
            holder.receiveLayout.setVisibility(View.GONE);

            holder.sentMessage.setText(message.getMessage());

            // On a parse error the time text is cleared, so a recycled row shows no other time.
            try {
                Date date = serverTimeFormat.parse(message.getTime());
                holder.sentTime.setText(displayTimeFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.sentTime.setText("");
            }
            // The read mark is cleared when unread, so a recycled row does not keep a mark from
            // another message.
            if (message.isIs_read()) {
                holder.readStatus.setText(R.string.text_read);
            } else {
                holder.readStatus.setText("");
            }

        } else {

            holder.sentLayout.setVisibility(View.GONE);
            holder.receiveLayout.setVisibility(View.VISIBLE);

            holder.receiveMessage.setText(message.getMessage());

            try {
                // Received times are parsed with DateParser's shared input format rather than with
                // serverTimeFormat.
                Date date = dateParser.inputDateFormat.parse(message.getTime());
                holder.receiveTime.setText(displayTimeFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.receiveTime.setText("");
            }
            if (!message.isIs_read()) {
                // Called from binding, so it runs each time the row is bound while the message's
                // read flag is still false.
                activity.markAsRead(message.getId());
            }

        }


    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message, parent, false);
        return new MessageHolder(view);
    }


    /**
     * Inner class; views for both sides are looked up once and toggled on each bind.
     */
    protected class MessageHolder extends RecyclerView.ViewHolder {
        TextView receiveMessage, sentMessage, readStatus, receiveTime, sentTime;
        LinearLayout receiveLayout, sentLayout;

        public MessageHolder(View itemView) {
            super(itemView);
            receiveMessage = itemView.findViewById(R.id.tvReceiveMessage);
            sentMessage = itemView.findViewById(R.id.tvSentMessage);
            readStatus = itemView.findViewById(R.id.tvRead);
            receiveTime = itemView.findViewById(R.id.tvReceiveTime);
            sentTime = itemView.findViewById(R.id.tvSentTime);
            receiveLayout = itemView.findViewById(R.id.llReceive);
            sentLayout = itemView.findViewById(R.id.llSent);

        }
    }
}
