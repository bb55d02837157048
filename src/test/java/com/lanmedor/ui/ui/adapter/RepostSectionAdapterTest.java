/*
 * Checks RepostSectionAdapter's flat list of community headers followed by their loops, and its
 * one-loop-at-a-time selection. It lays out a real RecyclerView under Robolectric and clicks its
 * rows. The listener records each selection callback as section,item,selected, so the order of the
 * calls can be compared at the end.
 */
package com.lanmedor.ui.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.model.GroupModel;
import com.lanmedor.core.data.model.RepostDestinationsModel;
import com.lanmedor.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepostSectionAdapterTest {

    /**
     * Each loop goes into both the chat list and the filtered list; the test reads selection state
     * back from the filtered list.
     */
    private static CommunityModel community(String name, String... loops) {
        CommunityModel community = new CommunityModel();
        community.setName(name);
        for (String loopName : loops) {
            RepostDestinationsModel loop = new RepostDestinationsModel();
            GroupModel group = new GroupModel();
            group.setName(loopName);
            loop.setGroup(group);
            community.getChats().add(loop);
            community.getFilteredLoops().add(loop);
        }
        return community;
    }

    /**
     * RecyclerView creates child views only after measure and layout. At 1000x2000 all five rows
     * become children, so getChildAt(i) is adapter position i.
     */
    private static void layout(FrameLayout root) {
        root.measure(1000, 2000);
        root.layout(0, 0, 1000, 2000);
    }

    @Test
    public void listsSectionsAndSelectsOneLoopAtATime() {
        // The rows are inflated under an AppCompat theme.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat);
        ArrayList<CommunityModel> communities = new ArrayList<>();
        communities.add(community("Cooks", "Bread", "Soup"));
        communities.add(community("Runners", "Trails"));
        List<String> calls = new ArrayList<>();
        RepostSectionAdapter adapter = new RepostSectionAdapter(context, communities, new RepostListener() {
            @Override public void onRepostClick(int sectionIndex, int itemIndex) { calls.add("repost"); }
            @Override public void onLoopSelectUnSelectClick(int sectionIndex, int itemIndex, boolean isSelected) {
                calls.add(sectionIndex + "," + itemIndex + "," + isSelected);
            }
        }, true);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        FrameLayout root = new FrameLayout(context);
        root.addView(recyclerView, new FrameLayout.LayoutParams(1000, 2000));
        layout(root);

        // Header, 2 loops, header, 1 loop.
        assertEquals(5, adapter.getItemCount());
        assertEquals("Runners", ((TextView) recyclerView.getChildAt(3).findViewById(R.id.tvCommunityName)).getText().toString());
        assertEquals("Trails", ((TextView) recyclerView.getChildAt(4).findViewById(R.id.tvLoopName)).getText().toString());

        // Child 2 is Soup: header Cooks is 0, Bread 1, Soup 2, header Runners 3, Trails 4.
        recyclerView.getChildAt(2).performClick();   // Soup
        // Laying out again after a click lets the rebound rows show the new selection before the
        // next click.
        layout(root);
        recyclerView.getChildAt(4).performClick();   // Trails: Soup is unselected
        RepostDestinationsModel soup = (RepostDestinationsModel) communities.get(0).getFilteredLoops().get(1);
        RepostDestinationsModel trails = (RepostDestinationsModel) communities.get(1).getFilteredLoops().get(0);
        assertFalse(soup.isSelected());
        assertTrue(trails.isSelected());

        layout(root);
        recyclerView.getChildAt(4).performClick();   // Trails again: unselected
        assertFalse(trails.isSelected());
        // Selecting Trails unselects Soup without a 0,1,false callback; only the clicked rows
        // report.
        assertEquals(List.of("0,1,true", "1,0,true", "1,0,false"), calls);
    }
}
