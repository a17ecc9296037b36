/*
 * Robolectric tests for search, its results, the category popup and the search history. The first
 * test refuses a blank keyword, lists goods by name match, narrows them through the category
 * popup, goes back to all, and finds the keyword in history. The second test checks history order
 * after repeated and tapped keywords. pick opens the popup and picks a row. history opens a new
 * search screen from home and reads its list, and texts collects one view's text from every row.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.SearchActivity;
import com.obdenex.lotuschef.activity.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Search. */
public class SearchTest extends AppTestBase {

    @Test
    public void emptyKeywordRefusedResultsByNameNarrowedByCategoryHistoryKept() {
        MainActivity home = home();
        home.search(null);
        SearchActivity search = next(home, SearchActivity.class);
        EditText keyword = search.findViewById(R.id.search_index);
        // A blank keyword is trimmed to "", refused with a toast, and starts no activity.
        keyword.setText("  ");
        search.result(null);
        assertEquals("请输入搜索关键字！", toast());
        assertEquals("", keyword.getText().toString());
        assertNull(shadowOf(search).getNextStartedActivity());

        keyword.setText("香");
        search.result(null);
        SearchResultActivity result = next(search, SearchResultActivity.class);
        ListView list = result.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("香", text(result, R.id.search_index_text));
        // Both goods whose names contain the keyword are listed.
        assertEquals(List.of("香菜", "香菇"), texts(list, R.id.product_name));

        View categories = ((ViewGroup) result.findViewById(R.id.search_index_text).getParent()).getChildAt(1);
        ListView win = pick(categories, 4);
        // The popup has one row per server category plus the leading "全部" row. Picking row 4
        // narrows the results to one goods.
        assertEquals(server.shop.categories.size() + 1, win.getAdapter().getCount());
        assertEquals("菌菇类", texts(win, R.id.win_text_name).get(4));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("香菇"), texts(list, R.id.product_name));
        // Row 0 restores both results.
        assertEquals("全部", texts(pick(categories, 0), R.id.win_text_name).get(0));
        waitFor(() -> list.getAdapter().getCount() == 2);

        assertEquals(List.of("香"), history(home));
    }

    @Test
    public void historyIsOrderedByUseMostUsedFirst() {
        MainActivity home = home();
        home.search(null);
        SearchActivity search = next(home, SearchActivity.class);
        // " 菜 " counts as a second use of "菜" after trimming, which puts "菜" first.
        for (String word : new String[] {"香", "菜", " 菜 ", "菇"}) {
            ((EditText) search.findViewById(R.id.search_index)).setText(word);
            search.result(null);
        }
        assertEquals(List.of("菜", "香", "菇"), history(home));

        home.search(null);
        SearchActivity again = next(home, SearchActivity.class);
        ListView list = again.findViewById(R.id.search_listView);
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 1, 1);
        // getNextStartedActivity returns the earliest start still queued, which is the row-2 tap.
        assertEquals("菇", shadowOf(again).getNextStartedActivity().getStringExtra("SearchKeyword"));
        assertEquals(List.of("菇", "菜", "香"), history(home));
    }

    /** Opens the category popup, waits for its list and picks the given row; the popup closes. */
    private static ListView pick(View button, int position) {
        // The popup is found as the application's latest PopupWindow. The wait needs more than the
        // single leading row, so the categories have loaded.
        button.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView win = popup.getContentView().findViewById(R.id.search_result_win_list_view);
        waitFor(() -> win.getAdapter() != null && win.getAdapter().getCount() > 1);
        win.performItemClick(null, position, position);
        assertFalse(popup.isShowing());
        return win;
    }

    /**
     * Each call starts a new search screen from home, so the history is read again each time.
     */
    private static List<String> history(MainActivity home) {
        home.search(null);
        ListView list = next(home, SearchActivity.class).findViewById(R.id.search_listView);
        return texts(list, R.id.list_text);
    }

    private static List<String> texts(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }
}
