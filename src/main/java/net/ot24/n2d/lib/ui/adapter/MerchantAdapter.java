/*
 * Lists Merchant entries, each row showing a logo loaded by Glide, the company name and the home
 * text. A tapped row's merchant goes to the context through the onItem callback. getView recycles
 * rows through ViewHolder tags and binds a new click listener on every call, so a reused row
 * reports its current merchant. data converts a "yyyy-MM-dd HH:mm" string to epoch milliseconds.
 */
package net.ot24.n2d.lib.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.ot24.et.contact.ContactEntity;
import net.ot24.et.logic.entity.Merchant;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.Runtimes;
import net.ot24.n2d.lib.R;

public class MerchantAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater mInflater;
    private List<Merchant> coll;
    ContactEntity contact;
    N2D_User mUser;

    /**
     * context must implement onItem, or the cast throws ClassCastException.
     */
    public MerchantAdapter(Context context, List<Merchant> coll) {
        this.ctx = context;
        this.coll = coll;
        this.OnItemClick = (onItem) ctx;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // coll must be non-null; the list is read live, so changes to it appear after
        // notifyDataSetChanged.
        return coll.size();
    }

    @Override
    public Object getItem(int position) {
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final Merchant entity = coll.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_merchant, null);
            viewHolder = new ViewHolder();
            viewHolder.merchantLy = (LinearLayout) convertView.findViewById(R.id.item_merchant_ly);
            viewHolder.sMerchantLogo = (SmartImageView) convertView.findViewById(R.id.item_merchant_logo_smartView);
            viewHolder.merchantName = (TextView) convertView.findViewById(R.id.item_merchant_name);
            viewHolder.merchantUrl = (TextView) convertView.findViewById(R.id.item_merchant_url);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Loads through Runtimes.getContext() rather than ctx; Glide replaces any earlier request
        // on the same view, so a recycled row does not keep an old logo.
        Glide.with(Runtimes.getContext())
                .load(entity.getLogo())
                .into(viewHolder.sMerchantLogo);
        viewHolder.merchantName.setText(entity.getCompany());
        viewHolder.merchantUrl.setText(entity.getHome());
        viewHolder.merchantUrl.getText().toString();
        // A fresh listener per bind captures this row's entity; setting it once at inflate time
        // would keep reporting the first merchant a recycled row showed.
        viewHolder.merchantLy.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                OnItemClick.onOnClickItem(entity);
            }
        });
        return convertView;
    }

    void showErrCode() {}

    public interface onItem {
        public void onOnClickItem(Merchant info);
        public void onLongClickItem(Merchant info);
    }

    public onItem OnItemClick;

    @SuppressLint("SimpleDateFormat")
    public long data(String data) {
        Calendar c = Calendar.getInstance();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            c.setTime(simpleDateFormat.parse(data));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.getTimeInMillis();
    }

    /**
     * Holds the row's views, found once at inflate time and stored as the row's tag.
     */
    static class ViewHolder {
        public LinearLayout merchantLy;
        public SmartImageView sMerchantLogo;
        public TextView merchantName;
        public TextView merchantUrl;
    }
}
