package com.obdenex.lotuschef;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenex.lotuschef.activity.MainActivity;
import com.obdenex.lotuschef.activity.MessageListActivity;
import com.obdenex.lotuschef.activity.MyAccountActivity;

import org.junit.Test;

import shopserver.Shop;

/** J20: messages. */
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
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(m.title, ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(m.content, ((TextView) row.findViewById(R.id.content)).getText().toString());
            assertEquals(m.time, ((TextView) row.findViewById(R.id.time)).getText().toString());
        }
    }
}
