package net.ot24.et.liminbao.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.logic.entity.Msg;
import net.ot24.n2d.lib.ui.adapter.SubscribeMessageAdapter;

public class MsgCenterAdapter extends SubscribeMessageAdapter {
	/** A logged-out user has no list: the adapter shows none. */
	public MsgCenterAdapter(Context context, List<Msg> msgs) {
		super(context, msgs == null ? new ArrayList<Msg>() : msgs);
	}
}
