/*
 * Tests of PhotoChooserDialog. The first test opens it from the courier form's add-image row and
 * checks its title and cancel. The second builds a subclass with its own labels, whose camera and
 * gallery callbacks record into picks, so a click can be checked without starting any activity.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samalife.user.R;
import com.veldedor.component.PhotoChooserDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoChooserDialogTest extends AppTestBase {

    /**
     * Filled by Chooser's callbacks; JUnit makes a new test instance per test, so it starts empty
     * each time.
     */
    private final List<String> picks = new ArrayList<>();

    /**
     * An inner class, so its overrides can reach picks. It is built on the activity ListHost
     * supplies.
     */
    private class Chooser extends PhotoChooserDialog {
        Chooser(String title, String camera, String gallery) {
            super(ListHost.activity(), title, camera, gallery);
        }

        @Override
        public void onCameraClick() {
            picks.add("camera");
        }

        @Override
        public void onGalleryClick() {
            picks.add("gallery");
        }
    }

    private static String text(PhotoChooserDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void photoChooserOfCourierFormShowsTitleAndCancelClosesWithoutPicking() {
        signIn(ANNA);
        CourierActivity form = Robolectric.buildActivity(CourierActivity.class).setup().get();
        RecyclerView photos = ListHost.layout(form.findViewById(R.id.rcvCourierImages));
        // The add-image button of the first photo row opens the chooser.
        ListHost.row(photos, 0).findViewById(R.id.ivAddImage).performClick();
        PhotoChooserDialog dialog = (PhotoChooserDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.text_add_parcel_photo), text(dialog, R.id.tvPhotoDialogTitle));
        assertEquals("Camera", text(dialog, R.id.tvCamera));
        dialog.findViewById(R.id.btnNegative).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling must start no camera or gallery activity.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void photoChooserWithOwnLabelsShowsThemWithoutIcons() {
        Chooser dialog = new Chooser("Profile picture", "Take a selfie", "Pick a picture");
        dialog.show();
        assertEquals("Take a selfie", text(dialog, R.id.tvCamera));
        assertEquals("Pick a picture", text(dialog, R.id.tvGallery));
        // Index 0 is the left drawable; null means the custom-label dialog sets no icon.
        assertNull(((TextView) dialog.findViewById(R.id.tvCamera)).getCompoundDrawables()[0]);
        dialog.findViewById(R.id.tvGallery).performClick();
        // Only the gallery callback ran; the camera callback did not.
        assertEquals(Arrays.asList("gallery"), picks);
        dialog.findViewById(R.id.btnNegative).performClick();
        assertFalse(dialog.isShowing());
    }
}
