/*
 * Reaches the message list through home and my account. It checks that the list shows each of the
 * demo user's messages on the server, row by row in the server's order, with the title, content
 * and time of each.
 */
package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.MessageListActivity;
import com.obdenex.lotuschef.activity.MyAccountActivity;

import org.junit.Test;

import shopserver.Shop;

/** Messages. */
public class MessageListTest extends AppTestBase {

    @Test
    public void listsTheUsersMessagesFromTheServer() {
        MainActivity home = home();
        home.myAccount(null);
        MyAccountActivity account = next(home, MyAccountActivity.class);
        account.notice_message(null);
        MessageListActivity messages = next(account, MessageListActivity.class);
        ListView list = messages.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(server.shop.users.get(0).messages.size(), list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Shop.Message m = server.shop.users.get(0).messages.get(i);
            // Each row is built fresh by the adapter for its position, as row() does.
            View row = row(list, i);
            assertEquals(m.title, text(row, R.id.title));
            assertEquals(m.content, text(row, R.id.content));
            assertEquals(m.time, text(row, R.id.time));
        }
    }
}
