/*
 * Checks MainActivity's catalogue under Robolectric. Each test builds a fresh, fully set-up
 * activity, clicks tabs, grid cells, the arrows image, back or a strip image, and asserts on
 * visibility, adapter counts, cell labels, drawable resources and started intents. The helpers
 * idle the main looper before reading any view, because the grid and the strip only fill their
 * children once pending main-thread work has run.
 */
package com.dratebex.uniqueskins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * getChildAt counts attached children, not adapter positions; they match here because the grid
     * is never scrolled.
     */
    private static View cell(MainActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.gridView.getChildAt(position);
    }

    /**
     * Asserting the image first means that each name check also proves the cell's picture was set.
     */
    private static String name(View cell) {
        assertNotNull(((ImageView) cell.findViewById(R.id.imageViewItem)).getDrawable());
        return ((TextView) cell.findViewById(R.id.textViewItem)).getText().toString();
    }

    @Test
    public void catalogueShowsBoysAndTabsSwitch() {
        MainActivity activity = open();
        assertEquals(2, activity.gridView.getAdapter().getCount());
        assertEquals("Magma Fiend", name(cell(activity, 0)));
        assertEquals("Frost Knight", name(cell(activity, 1)));

        // The tab markers switch with INVISIBLE, not GONE, so the hidden marker keeps its space in
        // the layout.
        activity.girls.performClick();
        assertEquals(View.VISIBLE, activity.girlsSelect.getVisibility());
        assertEquals(View.INVISIBLE, activity.boysSelect.getVisibility());
        assertEquals("Rose Witch", name(cell(activity, 0)));

        activity.boys.performClick();
        assertEquals(View.VISIBLE, activity.boysSelect.getVisibility());
        assertEquals(View.INVISIBLE, activity.girlsSelect.getVisibility());
        assertEquals("Magma Fiend", name(cell(activity, 0)));
    }

    @Test
    public void itemShowsItsImagesArrowsSlideThePanelAndBackReturns() {
        MainActivity activity = open();
        cell(activity, 1).performClick();
        assertEquals(View.INVISIBLE, activity.gridView.getVisibility());
        assertEquals(View.VISIBLE, activity.constraintLayout.getVisibility());
        assertNotNull(activity.imageViewItemInside.getDrawable());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());

        // idleFor advances the clock one second so the slide animation ends and its final
        // translation, 350 down, can be read; the second click runs it back to 0 and restores the
        // arrows image.
        activity.arrows.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(350f, activity.constLayItemInside.getTranslationY(), 0f);
        assertEquals(R.drawable.arrow_top, shadowOf(activity.arrows.getDrawable()).getCreatedFromResId());
        activity.arrows.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, activity.constLayItemInside.getTranslationY(), 0f);
        assertEquals(R.drawable.arrows, shadowOf(activity.arrows.getDrawable()).getCreatedFromResId());

        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.gridView.getVisibility());
        assertEquals(View.INVISIBLE, activity.constraintLayout.getVisibility());
    }

    @Test
    public void stripImageOpensTheSkinsLink() throws Exception {
        MainActivity activity = open();
        activity.girls.performClick();
        cell(activity, 1).performClick();
        // This idle lets the strip lay out its children. With timeout 0, nextStartedActivity idles
        // once and reads the queue once, so the click must start the view intent without waiting
        // on other threads.
        shadowOf(Looper.getMainLooper()).idle();
        activity.recyclerView.getChildAt(1).performClick();
        Intent intent = Host.nextStartedActivity(0);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://skins.example/sky-dancer-2", intent.getDataString());
    }
}
