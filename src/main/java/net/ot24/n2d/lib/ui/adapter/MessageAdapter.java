package net.ot24.n2d.lib.ui.adapter;

import android.content.Context;

import java.util.List;

import net.ot24.et.logic.entity.Msg;

/**
 * 订阅消息列表
 */
public class MessageAdapter extends SubscribeMessageAdapter {
	public MessageAdapter(Context context, List<Msg> msgs) {
		super(context, msgs);
	}
}
