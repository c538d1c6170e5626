/*
 * A ScrollView whose content comes from the ll_contribution layout. Every constructor, whether
 * used from code or XML, inflates that layout into this view.
 */
package com.zalnotra.cn.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.zalnotra.cn.R;

/**
 * 如果想实现自定义控件，建议最好继承View。ViewGroup
 * xml布局文件中<>标签里面，会去找Java代码中的构造方法，完成实例化操作，需要两个参数的。
 */
public class ContributionView extends ScrollView {


    public ContributionView(Context context) {
        super(context);
        initView(context);
    }

    public ContributionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContributionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With a non-null root, View.inflate attaches the layout as a child of this view and
        // returns the root, which is this ScrollView. ScrollView allows only one direct child, so
        // the layout must have a single top-level element.
        ScrollView scrollView = (ScrollView) View.inflate(context, R.layout.ll_contribution, this);

    }
}
