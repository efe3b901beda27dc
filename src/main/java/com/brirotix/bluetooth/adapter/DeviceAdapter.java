/*
 * Lists BLE scan results in a RecyclerView, one row per MAC address, showing the device's name,
 * MAC and RSSI. addDevice updates an entry that has a matching MAC in place and otherwise appends
 * one.
 */
package com.brirotix.bluetooth.adapter;

import android.content.Context;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.brirotix.bluetooth.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceAdapter extends BaseRecyclerAdp<BleDevice, DeviceAdapter.ViewHolder> {
    public DeviceAdapter(Context context) {
        super(context);
        // On a CopyOnWriteArrayList each write copies the backing array, so an iteration over
        // mData never throws ConcurrentModificationException while devices are being added.
        mData = new CopyOnWriteArrayList<>();
    }

    public void addDevice(BleDevice bleDevice) {
        // A linear scan by MAC. For example, a second result for a MAC already at index 2
        // overwrites index 2, which keeps the row order and updates its RSSI.
        for (int i = 0; i < mData.size(); i++) {
            if ((mData.get(i).getMac()).equals(bleDevice.getMac())) {
                mData.set(i, bleDevice);
                return;
            }
        }

        mData.add(bleDevice);
    }

    public void clear() {
        mData.clear();
    }

    public class ViewHolder extends BaseRecyclerViewHolder {

        TextView name, mac, Rssi;

        public ViewHolder(BaseAdapterEh adapter, int viewType) {
            super(adapter, viewType);
            name = (TextView) adapter.findView(R.id.txt_name);
            mac = (TextView) adapter.findView(R.id.txt_mac);
            Rssi = (TextView) adapter.findView(R.id.txt_xinhao);
        }
    }

    @Override
    public void onCreateItemView() {
        addItemView(R.layout.item_device);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, BleDevice bleDevice, final int pos, int viewType) {
        viewHolder.name.setText(bleDevice.getName());
        viewHolder.mac.setText(bleDevice.getMac());
        // The RSSI is an int, and the "" concatenation makes setText get a String rather than the
        // int overload, which would treat the number as a resource id.
        viewHolder.Rssi.setText(bleDevice.getRssi()+"");

    }

    @Override
    public ViewHolder getChildHolder(BaseAdapterEh adapter, int viewType) {
        return new ViewHolder(adapter, viewType);
    }
}
