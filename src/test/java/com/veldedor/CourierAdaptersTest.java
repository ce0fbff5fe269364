package com.veldedor;

import static com.veldedor.ListHost.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.samalife.user.R;
import com.veldedor.adapter.CourierDetailAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class CourierAdaptersTest extends AppTestBase {

    @Test
    public void courierDetailsShowARowPerImageWithTheBannerWhileLoading() {
        RecyclerView list = ListHost.show(ListHost.activity(),
                new CourierDetailAdapter(new ArrayList<>(Arrays.asList("courier/a.png", "courier/b.png"))));
        assertEquals(2, list.getChildCount());
        ImageView image = row(list, 1).findViewById(R.id.ivCourier);
        assertEquals(R.drawable.ic_default_banner, shadowOf(image.getDrawable()).getCreatedFromResId());

        assertEquals(0, new CourierDetailAdapter(null).getItemCount());
    }
}
