package com.veldedor;

import static com.veldedor.ListHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.samalife.user.R;
import com.veldedor.adapter.CourierImageAdapter;

import org.junit.Test;

import java.util.Arrays;

public class CourierAdaptersTest extends AppTestBase {

    private int addClicks;

    private static int visibility(RecyclerView list, int position, int id) {
        return row(list, position).findViewById(id).getVisibility();
    }

    @Test
    public void courierImagesAddUpToThreeAndDeleteOne() {
        CourierImageAdapter adapter = new CourierImageAdapter() {
            @Override
            public void onAddClick() {
                addClicks++;
                addImage(server.url() + "images/parcel" + addClicks + ".png");
            }
        };
        RecyclerView list = ListHost.show(ListHost.activity(), adapter);
        // an empty list keeps one row for the add button
        assertEquals(1, list.getChildCount());
        assertEquals(View.GONE, visibility(list, 0, R.id.ivProduct));
        assertEquals(View.GONE, visibility(list, 0, R.id.itemImageDelete));
        assertEquals(View.VISIBLE, visibility(list, 0, R.id.ivAddImage));
        assertTrue(((ImageView) row(list, 0).findViewById(R.id.itemImageDelete)).getDrawable() instanceof LayerDrawable);

        for (int i = 0; i < 3; i++) {
            row(list, adapter.getItemCount() - 1).findViewById(R.id.ivAddImage).performClick();
            ListHost.layout(list);
        }
        assertEquals(3, addClicks);
        assertEquals(3, list.getChildCount());
        assertEquals(View.VISIBLE, visibility(list, 2, R.id.itemImageDelete));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, visibility(list, i, R.id.ivAddImage));
        }

        row(list, 0).findViewById(R.id.itemImageDelete).performClick();
        ListHost.layout(list);
        assertEquals(Arrays.asList(server.url() + "images/parcel2.png", server.url() + "images/parcel3.png"), adapter.getImageUrls());
        assertEquals(View.GONE, visibility(list, 0, R.id.ivAddImage));
        assertEquals(View.VISIBLE, visibility(list, 1, R.id.ivAddImage));
    }
}
