/*
 * Binds a list of GiftTask entries to rows inflated from task_south_item, showing each task's
 * title, gift text and a status button. getView reuses the row view ListView passes in, finds its
 * children through ViewHolder.get, and then sets the button text, background and click handlers
 * from the task's status. Clicks go to the onItem callback given to the constructor. The list is
 * held by reference, so changes to it, or a new list from setList, appear only when the adapter is
 * next asked to redraw.
 */
package net.ot24.n2d.lib.ui.adapter;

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

import net.ot24.et.logic.entity.GiftTask;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.util.ViewHolder;

public class TaskSouthAdapter extends BaseAdapter {
	Context mContext;
	List<GiftTask> list = new ArrayList<GiftTask>();
	/**
	 * Receives the row callbacks; it is called directly with no null check, so it must be non-null
	 * whenever a row has status "0" or "1".
	 */
	onItem itemOnclick;


	public TaskSouthAdapter(Context mContext, List<GiftTask> list,
			onItem itemOnclick) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.itemOnclick = itemOnclick;
	}

	public List<GiftTask> getList() {
		return list;
	}

	/**
	 * Replaces the reference only; nothing here notifies the ListView, so the caller must trigger
	 * a redraw itself.
	 */
	public void setList(List<GiftTask> list) {
		this.list = list;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getCount() {
		// Reads the current list directly, so the list must never be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GiftTask git = list.get(position);
		// The position and task id are copied into finals so each anonymous listener keeps the
		// values of the row bound at that moment; recycled views get fresh listeners on every
		// bind.
		final int index=position;
		final String id=git.getId();
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the row the parent's layout params
			// without adding it, since ListView attaches rows itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.task_south_item, parent, false);
		}
		TextView tx1 = ViewHolder.get(convertView, R.id.task_item_text1);
		TextView tx2 = ViewHolder.get(convertView, R.id.task_item_text2);
		Button tx3 = ViewHolder.get(convertView, R.id.task_item_text3);
		LinearLayout linear=ViewHolder.get(convertView, R.id.task_item_linear);
		tx1.setText(git.getTitle());
		tx2.setText(git.getGift());
		// The status must be non-null. "0" reports the row position through onOnStart, "1" reports
		// the task id through onOnClickItem, and "2" clears both listeners.
		if(git.getStatus().equals("0")){
			tx3.setText(mContext.getString(R.string.task_south_run));
			tx3.setBackgroundResource(R.drawable.task_no);
			linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOnclick.onOnStart(index);
				}
			});
			tx3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOnclick.onOnStart(index);
				}
			});
		}else if(git.getStatus().equals("1")){
			tx3.setText(mContext.getString(R.string.task_south_yes));
			tx3.setBackgroundResource(R.drawable.task_yes_bg);
			linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						itemOnclick.onOnClickItem(id);
				}
			});
			tx3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOnclick.onOnClickItem(id);
				}
			});
		}else if(git.getStatus().equals("2")){
			tx3.setText(mContext.getString(R.string.task_south_no));
			tx3.setBackgroundResource(R.drawable.task_none);
			// Clearing listeners alone would leave the row clickable. Calling setOnClickListener
			// in the "0" and "1" branches marks the view clickable again, so a recycled row that
			// was "2" is clickable once more.
			linear.setOnClickListener(null);
			linear.setClickable(false);
			tx3.setOnClickListener(null);
		}
		// Runs on every bind, whatever the status, so every recycled button is drawn bold. A
		// status outside "0" to "2" keeps the text, background and listeners of the row that last
		// used this view.
		tx3.getPaint().setFakeBoldText(true);
		return convertView;
	}
	
	
	/**
	 * onOnStart gets the row position of a task with status "0"; onOnClickItem gets the id of a
	 * task with status "1".
	 */
	public interface onItem{
		void onOnClickItem(String id);
		//判断用户是否开始
		void onOnStart(int position);
	}

}
