/*
 * Draws a vertical letter index bar for a contact ListView showing "#" and A–Z. A touch maps its y
 * position to a letter, highlights it, fills five second-level labels with that letter's names
 * that have the most positions, and may scroll the list to the letter's first row. init must run
 * first; until it does, drawing and touch handling are skipped. The first indexer maps a letter to
 * a list position and the second maps a letter to names and their positions. A posted runnable
 * shows and hides the second-level layout, and positionToWork lets the list position set the
 * highlighted letter.
 */
package net.ot24.n2d.lib.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.utils.ArrayUtils;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.et.utils.UnitTransformUtil;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.contact.ContactActivity;

public class ContackQuickbar extends View implements View.OnClickListener {
    /**
     * Delay in milliseconds before the pending ShowDialogRunnable runs again; this is how the
     * layout disappears 2 seconds after a finger lifts.
     */
    private static final int BAR_SHOW_TIME = 2000;
    TextView mEnglishCharTextView;
    ListView mList;
    /**
     * The Paint is static, so every instance shares it; init of any instance resets its text size,
     * and onDraw changes its color for each letter.
     */
    static Paint mPaint = new Paint();

    Handler mHandler;
    Map<String, HashMap<String, List<Integer>>> mSecondIndexer;
    Map<String, Integer> mFirstIndexer;
    MoveListRunnable mMoveList;
    /**
     * There are 28 entries. The trailing empty string is never drawn because the draw loop stops
     * one short, but it still takes a slot in the height split and touch mapping, so touching the
     * bottom slot selects "".
     */
    String[] mLetters = {"#", "A",
            "B",
            "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z", ""};
    /**
     * Index into mLetters of the highlighted letter; it starts on "#".
     */
    int nowPosition = 0;
    int mAdjustWidth = 0;
    boolean mInited = false;
    /**
     * This field is static, so the most recently initialised instance's runnable is the one all
     * instances use.
     */
    static ShowDialogRunnable mShowDialog;
    List<TextView> mSecondTextViewList;

    /**
     * When false, the second-level layout stays invisible wherever the code would otherwise show
     * it.
     */
    private boolean showcontact_hotwork_layout = true;

    public ContackQuickbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContackQuickbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContackQuickbar(Context context) {
        super(context);
    }

    private boolean isShowTwo = true;

    public void setShowTwo(boolean istwo){isShowTwo=istwo;}

    public void setShowcontact_hotwork_layout(boolean showcontact_hotwork_layout) {
        this.showcontact_hotwork_layout = showcontact_hotwork_layout;
    }

    /**
     * Must be called after the activity's layout is inflated, because all views are looked up by
     * id on ctx. The five second-level TextViews are stored in order, so index i in setWork and
     * secondBarToListView is contact_second_textView(i+1).
     */
    public void init(Activity ctx, Map<String, Integer> firstIndexer,
                     Map<String, HashMap<String, List<Integer>>> secondIndexer,
                     ListView list) {
        mEnglishCharTextView = (TextView) ctx.findViewById(R.id.contact_seek_overlay);
        mSecondTextViewList = new ArrayList<TextView>();
        TextView mSecondTextView1 = (TextView) ctx.findViewById(R.id.contact_second_textView1);
        TextView mSecondTextView2 = (TextView) ctx.findViewById(R.id.contact_second_textView2);
        TextView mSecondTextView3 = (TextView) ctx.findViewById(R.id.contact_second_textView3);
        TextView mSecondTextView4 = (TextView) ctx.findViewById(R.id.contact_second_textView4);
        TextView mSecondTextView5 = (TextView) ctx.findViewById(R.id.contact_second_textView5);



        mSecondTextView1.setOnClickListener(this);
        mSecondTextView2.setOnClickListener(this);
        mSecondTextView3.setOnClickListener(this);
        mSecondTextView4.setOnClickListener(this);
        mSecondTextView5.setOnClickListener(this);

        mSecondTextViewList.add(mSecondTextView1);
        mSecondTextViewList.add(mSecondTextView2);
        mSecondTextViewList.add(mSecondTextView3);
        mSecondTextViewList.add(mSecondTextView4);
        mSecondTextViewList.add(mSecondTextView5);

        LinearLayout layout = (LinearLayout) ctx.findViewById(R.id.contact_hotwork_layout);
        mHandler = new Handler();
        mFirstIndexer = firstIndexer;
        mSecondIndexer = secondIndexer;
        mList = list;
        mMoveList = new MoveListRunnable(mList);

        // The layout starts hidden; ShowDialogRunnable toggles it later.
        layout.setVisibility(View.INVISIBLE);
        mShowDialog = new ShowDialogRunnable(layout);

        mInited = true;
        // The text size and the 5dp inset for the highlight rectangle are set here because dip2px
        // needs a Context, which the static block doesn't have.
        mPaint.setTextSize(UnitTransformUtil.dip2px(ctx, 13.0F));
        mAdjustWidth = UnitTransformUtil.dip2px(ctx, 5.0F);
    }

    static {
        // The color, monospace typeface and antialiasing are set once, when the class loads.
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setLinearText(true);
        mPaint.setTypeface(Typeface.MONOSPACE);
        mPaint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mInited) {
            return;
        }
        // dispatchTouchEvent sets the pressed state, so the bar is tinted translucent black while
        // a finger is down.
        if (isPressed()) {
            canvas.drawColor(Color.parseColor("#22000000"));
        }
        if (!ArrayUtils.isEmpty(mLetters)) {
            float height = getHeight();
            float width = getWidth();

            // Each of the 28 slots is 2h tall, and letter i's baseline sits at the bottom of slot
            // i plus 6dp. For example, with a height of 560px, h is 10 and "A" (i=1) sits at 40px
            // + 6dp.
            float h = height / (mLetters.length * 2);
            float posX;
            for (int i = 0; i < mLetters.length - 1; i++) {
                if (Strings.notEmpty(mLetters[i])) {
                    // Centers the letter horizontally using its measured width.
                    posX = width / 2 - mPaint.measureText(mLetters[i]) / 2;
                    float posY = (i + 1) * 2 * h + UnitTransformUtil.dip2px(getContext(), 6.0F);
                    if (nowPosition == i) {
                        mPaint.setColor(Color.parseColor("#3FA9F5"));
                        // The highlight spans the bar's width minus mAdjustWidth on each side,
                        // from one text size above the baseline to 3dp below it. The paint then
                        // switches to white so the letter draws on top of the highlight.
                        RectF rect = new RectF(mAdjustWidth, posY - mPaint.getTextSize(), width - mAdjustWidth, posY + UnitTransformUtil.dip2px(getContext(), 3.0F));
                        int round = UnitTransformUtil.dip2px(getContext(), 3.0F);
                        canvas.drawRoundRect(rect, round, round, mPaint);
                        mPaint.setColor(Color.parseColor("#FFFFFF"));
                    } else {
                        // Every other letter resets the color, because the shared paint keeps
                        // whatever color the previous letter used.
                        mPaint.setColor(Color.parseColor("#666666"));
                    }
                    canvas.drawText(mLetters[i], posX, posY, mPaint);
                }
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        D.i("dispatchTouchEventdispatchTouchEvent");
        if (mInited) {
            if (!ArrayUtils.isEmpty(mLetters)) {
                // Maps y linearly to a slot: with a height of 560 and 28 letters, y = 45 gives
                // 2.25, which truncates to 2, "B". Truncation goes toward zero, so y slightly
                // above the top still gives 0. Further outside the bar, the range check skips
                // selection, but the action handling below still runs.
                int selectIndex = (int) (event.getY() / getHeight() * mLetters.length);
                if (selectIndex < mLetters.length && selectIndex >= 0) {
                    String key = mLetters[selectIndex];
                    setWork(key);
                    showWork(0);

                    // The list moves only when the letter has an entry and either the first
                    // visible row is above ContactActivity.mLastFirstVisible or that stored row
                    // lies past the letter's position.
                    if (mFirstIndexer.get(key) != null) {
                        if (mMoveList.list.getFirstVisiblePosition() < ContactActivity.mLastFirstVisible
                                || ContactActivity.mLastFirstVisible > mFirstIndexer.get(key)) {

                            if (mFirstIndexer.get(key) != null) {
                                mMoveList.setPos(mFirstIndexer.get(key));
                            }
                            // The scroll is posted rather than done inline, so it happens after
                            // this touch event returns.
                            mHandler.post(mMoveList);
                        }
                    }
                }
                // ACTION_DOWN shows the layout immediately. ACTION_UP marks it hidden and runs
                // that change 2 seconds later, so the layout lingers after the finger lifts. Moves
                // only reselect the letter.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setPressed(true);
                        mShowDialog.setVisible(true);
                        mHandler.post(mShowDialog);
                        break;
                    case MotionEvent.ACTION_UP:
                        setPressed(false);
                        mShowDialog.setVisible(false);

                        mHandler.postDelayed(mShowDialog, BAR_SHOW_TIME);
                        break;
                }
                // Once the bar is initialised, every event is consumed, moves included, so the bar
                // receives the whole gesture.
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Sets the highlighted letter from a list position without scrolling. It marks the runnable
     * hidden, so the next posted run hides the layout, and it picks the letter through getKey.
     */
    public void positionToWork(int position) {
        if (mShowDialog != null) {
            mShowDialog.setVisible(false);
        }

        String key = getKey(mFirstIndexer, position);

        // getKey falls back to "?", which passes this check. setWork then shows "?" and clears the
        // labels without moving the highlight, because no entry in mLetters matches.
        if (Strings.notEmpty(key)) {
            setWork(key);
        }

        if (!showcontact_hotwork_layout)
            mShowDialog.layout.setVisibility(View.INVISIBLE);
        //TODO:用二分法搜索，优化
    }

    /**
     * Returns the key with the largest value not above value, which is the letter whose section
     * contains the position. For example, with {"#":0,"A":3,"B":10}, value 7 gives "A" and value
     * 10 gives "B". The scan is linear, so map order matters only for equal values, where the
     * later key wins.
     */
    public String getKey(Map<String, Integer> map, int value) {
        String result = "?";
        int temp = 0;
        for (String key : map.keySet()) {
            Integer integer = map.get(key);
            if (integer <= value && integer >= temp) {
                temp = integer;
                result = key;
            }
        }
        return result;
    }


    /**
     * visible is read when the runnable runs, not when it is posted, so the last setVisible call
     * before the run decides the outcome.
     */
    class ShowDialogRunnable implements Runnable {

        boolean visible;
        final LinearLayout layout;

        public ShowDialogRunnable(LinearLayout layout) {
            this.layout = layout;
        }

        public void setVisible(boolean v) {
            visible = v;
        }

        @Override
        public void run() {
            // Showing also requires showcontact_hotwork_layout, while hiding always applies.
            if (visible) {
                if (showcontact_hotwork_layout)
                    layout.setVisibility(View.VISIBLE);
            } else
                layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Updates the overlay text, the highlight and the five second-level labels for a letter. The
     * view is invalidated only when the key is found in mLetters.
     */
    void setWork(String key) {
        mEnglishCharTextView.setText(key);
        for (int i = 0; i < mLetters.length; i++) {
            String s = mLetters[i];
            if (s != null) {
                if (s.equals(key)) {
                    nowPosition = i;
                    invalidate();
                }
            }
        }

        //TODO:设置第二层索引 没有字母的时候第二层设置为空
        Map<String, List<Integer>> secondMap = mSecondIndexer.get(key);

        // A letter with no second-level map leaves this list empty, so all five labels are cleared
        // to "".
        List<SortName> nameList = new ArrayList<SortName>();

        if(secondMap!=null){
            for (String name : secondMap.keySet()) {
                SortName sortName = new SortName();
                int size = secondMap.get(name).size();
                sortName.key = name;
                sortName.size = size;
                nameList.add(sortName);
            }
        }

        ComparatorUser comparator = new ComparatorUser();
        // Names with the most list positions come first, and only the first five are shown.
        Collections.sort(nameList, comparator);

        // Relies on init having stored exactly five TextViews.
        for (int i = 0; i < 5; i++) {
            String text = "";
            if (nameList.size() > i)
                text = nameList.get(i).key;
            mSecondTextViewList.get(i).setText(text);
        }
    }

    /**
     * State 0 sets the visibility now and re-arms the delayed runnable; state 1 only sets the
     * visibility; any other value does nothing. The layout shows only when the flag is on and the
     * bar itself is VISIBLE.
     */
    public void showWork(int state) {
        switch (state) {
            case 0:
                if (showcontact_hotwork_layout && this.getVisibility() == VISIBLE)
                    mShowDialog.layout.setVisibility(View.VISIBLE);
                else
                    mShowDialog.layout.setVisibility(View.INVISIBLE);
                // Removing callbacks first leaves only one pending run and pushes the hide back to
                // 2 seconds after the latest call.
                mHandler.removeCallbacks(mShowDialog);
                mHandler.postDelayed(mShowDialog, BAR_SHOW_TIME);
                break;
            case 1:
                if (showcontact_hotwork_layout && this.getVisibility() == VISIBLE)
                    mShowDialog.layout.setVisibility(View.VISIBLE);
                else
                    mShowDialog.layout.setVisibility(View.INVISIBLE);
                break;
        }

    }


    @Override
    public void onClick(View v) {
        D.i("onClickonClickonClick");
        int id = v.getId();
        // A click on a name restarts the 2-second timer, so the layout stays up while names are
        // being tapped.
        mHandler.removeCallbacks(mShowDialog);
        mHandler.postDelayed(mShowDialog, BAR_SHOW_TIME);
        if (mEnglishCharTextView.getText() != null) {
            if (id == R.id.contact_second_textView1) {
                secondBarToListView(0);
            } else if (id == R.id.contact_second_textView2) {
                secondBarToListView(1);
            } else if (id == R.id.contact_second_textView3) {
                secondBarToListView(2);
            } else if (id == R.id.contact_second_textView4) {
                secondBarToListView(3);
            } else if (id == R.id.contact_second_textView5) {
                secondBarToListView(4);
            }


        }
    }

    private void secondBarToListView(int barPosition) {
        // The overlay's text doubles as the current first-level key, since setWork writes the
        // selected letter there.
        String firstKey = (String) mEnglishCharTextView.getText();
        String barKey = mSecondTextViewList.get(barPosition).getText().toString();
        if (barKey != null && firstKey != null) {
            Map<String, List<Integer>> map = mSecondIndexer.get(firstKey);
            if (map != null) {
                List<Integer> list = map.get(barKey);
                if (list != null) {
                    // Jumps to the first position recorded for that name.
                    int position = list.get(0);
                    mMoveList.setPos(position);
                    mHandler.post(mMoveList);
                }
            }
        }
    }

    static class MoveListRunnable implements Runnable {

        final ListView list;
        int pos;

        public MoveListRunnable(ListView list) {
            this.list = list;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        @Override
        public void run() {
            // Header views take up the first rows, so the index is shifted by their count; with
            // one header, pos 12 puts row 13 at the top edge.
            int count = list.getHeaderViewsCount();
            if (count > 0) {
                list.setSelectionFromTop(pos + count, 0);
            } else {
                list.setSelectionFromTop(pos, 0);
            }
        }
    }

    /**
     * A name from the second indexer paired with the number of positions it has.
     */
    class SortName {
        String key;
        Integer size;
    }

    /**
     * Orders by size, largest first. Equal sizes keep their relative order because
     * Collections.sort is stable.
     */
    class ComparatorUser implements Comparator<Object> {
        @Override
        public int compare(Object arg0, Object arg1) {
            SortName sort0 = (SortName) arg0;
            SortName sort1 = (SortName) arg1;
            int flag = sort1.size.compareTo(sort0.size);
            return flag;
        }


    }
}
