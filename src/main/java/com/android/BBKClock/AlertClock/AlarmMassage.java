/*
 * Lets the user edit an alarm's snooze message and label, prefilled from the launching intent's
 * "massage" and "label" extras. Tapping an entry in the list of preset phrases from the
 * snooze_info array appends that phrase to the message field. Done writes both fields back into
 * the same intent and returns it with result code 30. Cancel and Back finish without setting a
 * result. onCreate reads the extras before calling initViews, because initViews fills the fields
 * from them.
 */
package com.android.BBKClock.AlertClock;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.Logger;
import com.vivo.app.VivoBaseActivity;

public class AlarmMassage extends VivoBaseActivity implements AdapterView.OnItemClickListener
{
    private EditText massageEdit;
    private EditText labelEdit;
    private ListView messageList;
    private SnoozeAdapter adapter;
    private String[] snoozeInfo;
    private Intent intent;
    private String savedMassage;
    private String savedLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_snooze_message);
        showTitleLeftButton();
        showTitleRightButton();
        setTitleLeftButtonText(getString(R.string.cancel));
        setTitleRightButtonText(getString(R.string.done));
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightButtonClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // doInBackground puts both extras first; onPostExecute then runs on the UI thread,
                // so setResult always gets an intent that already carries the edited values.
                new AsyncTask<String, Void, Void>() {

                    @Override
                    protected Void doInBackground(String... arg0) {
                        String mMassage = massageEdit.getText().toString();
                        String mLabel = labelEdit.getText().toString();
                        intent.putExtra("massage", mMassage);
                        intent.putExtra("label", mLabel);
                        return null;
                    }
                    
                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // The intent being returned is the one that launched this screen, so any
                        // other extras the caller sent go back along with the edited values.
                        setResult(30, intent);
                        finish();
                    }
                    
                }.execute();
            }
        });
        // The Done handler registered above reads this field, but it can only fire after onCreate
        // returns, by which point the field has been set.
        intent = getIntent();
        savedMassage = intent.getStringExtra("massage");
        savedLabel = intent.getStringExtra("label");
        initViews();
    }

    private void initViews() {
        massageEdit = (EditText) findViewById(R.id.massage);
        labelEdit = (EditText) findViewById(R.id.vivoauto);
        messageList = (ListView) findViewById(R.id.message_list);
        massageEdit.setText(savedMassage);
        // getStringExtra yields null when the extra is absent; calling length() on it would throw,
        // so the cursor is moved to the end only when text exists.
        if (savedMassage != null) {
            massageEdit.setSelection(savedMassage.length());
        }
        labelEdit.setText(savedLabel);
        snoozeInfo = getResources().getStringArray(R.array.snooze_info);
        adapter = new SnoozeAdapter(this);
        messageList.setAdapter(adapter);
        messageList.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Without setResult, the caller gets the default cancelled result, so the edits are
        // discarded.
        massageEdit.setText("");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug("AlarmMassage", (Object) ("onItemClick = item:" + snoozeInfo[position]));
        // The phrase is appended with no separator, e.g. "Hi" plus "late" gives "Hilate".
        String str = massageEdit.getText().toString() + snoozeInfo[position];
        massageEdit.setText(str);
        // The cursor goes to the end, capped at 10000: a length of 12 puts it at 12, while 10500
        // puts it at 10000.
        massageEdit.setSelection((str.length() < 10000) ? str
                .length() : 10000);
    }

    /**
     * Holds the row's TextView in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
       private TextView snoozeText;
    }

    private class SnoozeAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Context context;

        public SnoozeAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            // snoozeInfo is loaded in initViews before this adapter is attached, so it is non-null
            // whenever the list queries the count.
            return snoozeInfo.length;
        }

        @Override
        public Object getItem(int position) {
            return snoozeInfo[position];
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, which is what onItemClick uses to index snoozeInfo.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This fresh holder is only kept for newly inflated rows; for a recycled row it is
            // replaced by the holder stored in the tag.
            ViewHolder viewHolder = new ViewHolder();
            View view = convertView;
            if (convertView == null) {
                inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.alarm_snooze_item, null);
                viewHolder.snoozeText = (TextView) view.findViewById(R.id.snooze_item_massage);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Bind the text for both new and recycled rows
            viewHolder.snoozeText.setText(snoozeInfo[position]);
            return view;
        }

    }
}
