/*
 * Shows keyword history entries as rows with the keyword text and a close icon; both the text and
 * the icon register as child clicks, which BaseQuickAdapter delivers to its item-child click
 * listener with the row position.
 */
package com.quavovo.latin100.activity.mall.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import onez.latin100.R;

public class WordsSearchdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public WordsSearchdapter(List<String> data) {
        super(R.layout.adapter_keywords_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_keywords, item);

          helper.addOnClickListener(R.id.img_close);
          helper.addOnClickListener(R.id.tv_keywords);

    }
}
