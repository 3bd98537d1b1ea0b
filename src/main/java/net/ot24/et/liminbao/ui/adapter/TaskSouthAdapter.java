/*
 * Shows gift tasks as rows with a title, a gift text and a button whose label, background and
 * click action depend on the task's status string. Status 0 sends the row position to onOnStart,
 * status 1 sends the task id to onOnClickItem, and status 2 removes both listeners. The list and
 * the onItem callback come from the caller; setList only swaps the reference and does not call
 * notifyDataSetChanged.
 */
package net.ot24.et.liminbao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.util.ViewHolder;
import net.ot24.et.logic.entity.GiftTask;

public class TaskSouthAdapter extends BaseAdapter {

	List<GiftTask> list = new ArrayList<GiftTask>();// 集合
	Context mContext;// 上下文环境
	onItem itemOnclick;

	public interface onItem {
		/**
		 * 列表点击事件
		 * 
		 * @param id
		 *            任务ID
		 */
		public void onOnClickItem(String id);

		/**
		 * 开始任务
		 * 
		 * @param id
		 *            任务在列表中的位置
		 */
		public void onOnStart(int id);
	}

	public TaskSouthAdapter(Context context, List<GiftTask> list, onItem item) {// context:当前环境
		mContext = context;
		// Keeps the caller's list object itself, so changes made to it show here once the adapter
		// is notified.
		this.list = list;
		this.itemOnclick = item;
	}

	public List<GiftTask> getList() {
		return list;
	}

	public void setList(List<GiftTask> list) {
		this.list = list;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getCount() {
		return list.size();// 返回数
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed through getItem or getItemId; callers read the tasks through
		// getList instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int _index, View view, ViewGroup parent) {
		final GiftTask git = (GiftTask) list.get(_index);
		final String id = git.getId();// 赋值
		// A row is inflated only when no recycled view is passed in, and its children are looked
		// up through ViewHolder.get on every bind.
		if (view == null) {
			LayoutInflater li = null;
			li = LayoutInflater.from(mContext);
			view = li
					.inflate(R.layout.task_south_item, parent, false);
		}
		TextView tx1 = ViewHolder.get(view, R.id.task_item_text1);
		TextView tx2 = ViewHolder.get(view, R.id.task_item_text2);
		Button tx3 = ViewHolder.get(view, R.id.task_item_text3);
		LinearLayout linear = ViewHolder.get(view, R.id.task_item_linear);

		tx1.setText(git.getTitle());
		tx2.setText(git.getGift());
		if (git.getStatus().equals("0")) {
			tx3.setText(mContext.getString(R.string.task_south_run));
			tx3.setBackgroundResource(R.drawable.task_no);

			linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Passes the position, not the task id, so the caller has to index its own
					// list with it.
					itemOnclick.onOnStart(_index);
				}
			});
			tx3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					itemOnclick.onOnStart(_index);
				}
			});
		} else if (git.getStatus().equals("1")) {
			tx3.setText(mContext.getString(R.string.task_south_yes));
			tx3.setBackgroundResource(R.drawable.task_yes_bg);

			linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					itemOnclick.onOnClickItem(id);
				}
			});
			tx3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					itemOnclick.onOnClickItem(id);
				}
			});
		} else if (git.getStatus().equals("2")) {
			tx3.setText(mContext.getString(R.string.task_south_no));
			tx3.setBackgroundResource(R.drawable.task_none);
			linear.setOnClickListener(null);
			// Must come after setOnClickListener(null), because View.setOnClickListener makes the
			// view clickable again even for a null listener. The button is not made unclickable;
			// it just does nothing when tapped.
			linear.setClickable(false);
			tx3.setOnClickListener(null);
		}
		// Draws the button text bold through its Paint, for every status.
		tx3.getPaint().setFakeBoldText(true);
		return view;
	}
}
