/*
 * Shows the list of supported banks. initData builds one BankItemBean per entry of three parallel
 * string arrays, pairing each bank name with its description and an icon resource id looked up by
 * name. initView gives that same bankItems list to a BankListAdapter on the ListView, so items
 * must already be in the list when the adapter is set, or the adapter must be told of later
 * changes.
 */
package com.sylaza.ixnovio;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylaza.ixnovio.adapter.BankListAdapter;
import com.sylaza.ixnovio.beans.BankItemBean;
import com.ixnovio.library.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * @desc : 支持银行卡信息
 */
public class HUserBankSupportActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private BankListAdapter<BankItemBean> bankAdapter;
    /**
     * Shared with bankAdapter: the adapter is built on this same list, not a snapshot, so what
     * initData adds here is what the rows show.
     */
    private List<BankItemBean> bankItems = new ArrayList<BankItemBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_user_bank_support);
        setHTitle("支持银行卡信息");
    }

    @Override
    protected void initData() {
        String[] bankNames = ResourceUtil.getStringArray(this, R.array.bank_names);
        String[] bankDescs = ResourceUtil.getStringArray(this, R.array.bank_descs);
        String[] bankIcons = ResourceUtil.getStringArray(this, R.array.bank_icons);
        BankItemBean bankItemBean;
        // The loop runs once per bank name, so bank_descs and bank_icons need at least as many
        // entries as bank_names, or indexing throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < bankNames.length; i++) {
            bankItemBean = new BankItemBean();
            bankItemBean.setName(bankNames[i]);
            bankItemBean.setXiane(bankDescs[i]);
            // bank_icons holds resource names rather than ids, so each name is turned into a
            // resource id here at runtime.
            bankItemBean.setResourceId(ResourceUtil.getResourceIdByName(this, bankIcons[i]));
            bankItems.add(bankItemBean);
        }
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        bankAdapter = new BankListAdapter<BankItemBean>(this, bankItems);
        listView.setAdapter(bankAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

}
