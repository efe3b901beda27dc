/*
 * A demo screen with two pickers that both offer the numbers 6 to 35. One is a button that opens a
 * PopupWindowUtil list and shows the picked value as its own text. The other is a Spinner that is
 * filled only when ChangeSpinner runs, and it toasts each selection.
 */
package com.brirotix.bluetooth.act;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.util.PopupWindowUtil;
import com.solrario.XbbMainThreadSubscriber;

public class TestAct extends BaseAct {


    Button mEditText;
    PopupWindowUtil mListPop;
    Spinner mSpinnerSimple;

    @Override
    protected int bindViewId() {
        return R.layout.act_test;
    }

    @Override
    protected void onCreateView() {
        mSpinnerSimple = findViewById(R.id.spinner_simple);
        initPop();
    }


    private void initPop(){
        // The array has 30 slots and i runs from 6 to 35, stored at i - 6, so index 0 holds "6"
        // and index 29 holds "35".
        final String[] spinnerItems = new String[30];
        for(int i = 6;i<36;i++){
            spinnerItems[i-6] = "" + i;
        }
        mEditText = findViewById(R.id.pop);
        mListPop = new PopupWindowUtil(TestAct.this,mEditText);
        mListPop.setData(spinnerItems);
        // A pick writes the value into the button and closes the popup. The next tap on the button
        // reopens it.
        mListPop.setOnItemClickListener(new PopupWindowUtil.OnPopItemClickListener() {
            @Override
            public void onItemClick(String data, int position) {
                mEditText.setText(data);
                mListPop.dismiss();
            }
        });

        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListPop.show();
            }
        });
    }

    @XbbMainThreadSubscriber
    public void ChangeSpinner(String str) {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the dropdown is as wide as the screen.
        mSpinnerSimple.setDropDownWidth(-1);
        //添加Item到数组适配器
        final String[] spinnerItems = new String[30];
        for(int i = 6;i<36;i++){
            spinnerItems[i-6] = "" + i;
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,R.layout.item_select,spinnerItems);
        //再次调用适配器的该方法设置下拉项的样式选择
        spinnerAdapter.setDropDownViewResource(R.layout.item_drop);

        //配置spinner使用的适配器
        mSpinnerSimple.setAdapter(spinnerAdapter);
        mSpinnerSimple.setSelected(true);
        // position indexes spinnerItems directly, because the adapter was built from that same
        // array. Each call to ChangeSpinner replaces the adapter and the listener.
        mSpinnerSimple.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                toast(spinnerItems[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
