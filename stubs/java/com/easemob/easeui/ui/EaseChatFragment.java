/*
 * Stand-in for EaseUI's EaseChatFragment: a small chat page built in code. Arguments: "userId"
 * (the peer). It shows the peer's nickname from EaseUI's profile provider, the conversation kept
 * by EMChatManager, an input and a send button. Views carry tags for tests: "ease_title",
 * "ease_list", "ease_input", "ease_send".
 */
package com.easemob.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

import java.util.List;

public class EaseChatFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		Bundle args = getArguments();
		String peer = args == null ? null : args.getString("userId");

		// 标题：对方昵称
		String title = peer;
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		if (provider != null) {
			EaseUser user = provider.getUser(peer);
			if (user != null && user.getNick() != null) {
				title = user.getNick();
			}
		}

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView titleView = new TextView(context);
		titleView.setTag("ease_title");
		titleView.setText(title);
		root.addView(titleView);

		final List<String> messages = EMChatManager.getInstance().getConversation(peer);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, messages);
		final ListView listView = new ListView(context);
		listView.setTag("ease_list");
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		final EditText input = new EditText(context);
		input.setTag("ease_input");
		input.setHint("请输入消息");
		bar.addView(input, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		Button send = new Button(context);
		send.setTag("ease_send");
		send.setText("发送");
		bar.addView(send);
		root.addView(bar);

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				// Sending only appends the text to the in-memory conversation list, unlike EaseUI,
				// which builds a message and sends it through EMChatManager, so the peer never
				// receives anything.
				messages.add(text);
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount() - 1);
				input.setText("");
			}
		});
		return root;
	}

	public void onBackPressed() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
