/*
 * A reusable title bar that inflates its own layout, binds its child views and draws them from a
 * set of private display settings. A caller fills a Builder, passes it to build() to copy every
 * value into those fields, then calls refreshUI() to push the fields onto the child views; build()
 * alone changes nothing on screen. Clicks on the back button, title, right text and right image
 * all arrive in onViewClicked, which forwards them to optional listeners. Without a back listener,
 * the back button finishes the host Activity.
 */
package com.quavovo.latin100.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovo.latin100.enums.IconEnum;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.util.StringUtil;

import onez.latin100.R;

/**
 * 基础页面标题栏View
 */
public class TitleView extends LinearLayout {

    /**
     * Top strip, used as a status-bar spacer in immersion mode and as the top divider; its colour
     * comes from viewLineColor.
     */
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.ib_return)
    ImageButton mIbReturn;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.img_right)
    ImageView mImgRight;
    /**
     * Bottom divider, coloured by titltBottomLineColor and hidden by bottomLineGons.
     */
    @BindView(R.id.view_index)
    View mViewIndex;
    /**
     * Row whose background receives the resolved title colour.
     */
    @BindView(R.id.llayout_title)
    LinearLayout mLlayoutTitle;
    /**
     * Content row that the titleBar flag shows or hides as a whole.
     */
    @BindView(R.id.llay_title_content)
    RelativeLayout mLlayTitleContent;


    /**
     * These fields start with the same defaults as the Builder, so a freshly constructed view
     * already draws a sensible bar before build() is ever called.
     */
    private String titleStr = "";
    private String rightStr = "";
    private int backImg = R.drawable.back_chevron; // 返回键
    private int rightImg = 0; // 右边图标
    private int titleBackgound = R.color.white_color; // 标题栏背景颜色
    private int titleTextColor = R.color.text_black_color; //标题栏文字颜色
    private int titltBottomLineColor = R.color.background_color; // 底部分割线背景颜色

    /**
     * Each "Gons" flag, when true, sets its view to GONE in refreshUI; false leaves it VISIBLE.
     */
    private boolean backGons = false; // 是否隐藏返回键
    private boolean titleGons = false; // 是否隐藏标题
    private boolean righTvtGons = false; // 是否隐藏右边文字
    private boolean rightImgGons = false; //是否隐藏右边图标
    private boolean bottomLineGons = false; //是否隐藏底部分割线

    private boolean rightTextBold = false; // 是否设置右边文字粗体
    private int rigthTextColor = R.color.text_black_color; // 右边文字颜色
    private float rigthTextSize = 14f; // 右边文字大小

    private boolean titleTextBold = false; //是否设置标题文字粗体
    private float titleTextSize = 16f; // 标题文字大小
    private boolean topLineGons = false; // 是否隐藏顶部分割线

    private boolean titleBar = true;
    /**
     * Colour resource for mViewLine; 0 leaves the background from the layout in place.
     */
    private int viewLineColor;
    private int paddingLeft;
    private int rightTextIcon;
    /**
     * Stays null until build() copies it, and while null refreshUI does not touch the right text's
     * compound drawables.
     */
    private IconEnum iconEnum;
    private int drawablePadding;
    private boolean isImmersionBar = false;

    /**
     * True means titleBackgound is a colour resource id to look up; false means it already holds a
     * packed colour int.
     */
    private boolean isTitleBackGroundResources = true;

    /**
     * Each constructor inflates the layout into this view and binds the annotated fields, and only
     * then calls refreshUI, because refreshUI dereferences those fields.
     */
    public TitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_home_title, this);
        ButterKnife.bind(this);
        refreshUI();
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_home_title, this);
        ButterKnife.bind(this);
        refreshUI();
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_home_title, this);
        ButterKnife.bind(this);
        refreshUI();
    }

    /**
     * Copies every Builder value, including nulls and zeros, over the current settings and returns
     * this so refreshUI() can be chained straight after it.
     */
    public TitleView build(Builder builder) {
        this.backGons = builder.backGons;
        this.backImg = builder.backImg;
        this.bottomLineGons = builder.bottomLineGons;
        this.rightImg = builder.rightImg;
        this.rightImgGons = builder.rightImgGons;
        this.rightStr = builder.rightStr;
        this.rightTextBold = builder.rightTextBold;
        this.righTvtGons = builder.righTvtGons;
        this.rigthTextColor = builder.rigthTextColor;
        this.rigthTextSize = builder.rigthTextSize;
        this.titleBar = builder.titleBar;
        this.titleBackgound = builder.titleBackgound;
        this.titleGons = builder.titleGons;
        this.titleStr = builder.titleStr;
        this.titleTextBold = builder.titleTextBold;
        this.titleTextColor = builder.titleTextColor;
        this.titleTextSize = builder.titleTextSize;
        this.titltBottomLineColor = builder.titltBottomLineColor;
        this.topLineGons = builder.topLineGons;
        this.viewLineColor = builder.viewLineColor;
        this.isImmersionBar = builder.isImmersionBar;
        this.paddingLeft = builder.paddingLeft;
        this.rightTextIcon = builder.rightTextIcon;
        this.iconEnum = builder.iconEnum;
        this.drawablePadding = builder.drawablePadding;
        this.isTitleBackGroundResources = builder.isTitleBackGroundResources;
        return this;
    }

    /**
     * 刷新UI
     */
    public TitleView refreshUI() {
        /** 设置 顶部距离 */
        if (isImmersionBar) {
            // Only in immersion mode does RegularCheckUtil size mViewLine.
            RegularCheckUtil.setBarHeightToView(getContext(), mViewLine);
        }
        // This visibility is overwritten a few lines down by the topLineGons check, so the final
        // state of mViewLine follows topLineGons. For example, isImmersionBar false with
        // topLineGons false ends VISIBLE.
        mViewLine.setVisibility(isImmersionBar ? VISIBLE : GONE);

        /** 设置标题 */
        mTvTitle.setText(StringUtil.isEmpty(titleStr) ? "" : titleStr);
        /** 设置 右边文字 */
        mTvRight.setText(StringUtil.isEmpty(rightStr) ? "" : rightStr);
        /** 是否显示右边文字 */
        mTvRight.setVisibility(righTvtGons ? GONE : VISIBLE);
        /** 是否显示标题 */
        mTvTitle.setVisibility(titleGons ? GONE : VISIBLE);
        /** 是否显示返回键 */
        mIbReturn.setVisibility(backGons ? GONE : VISIBLE);
        /** 设置返回键 */
        mIbReturn.setImageResource(backImg);
        /** 是否显示右边图标 */
        mImgRight.setVisibility(rightImgGons ? GONE : VISIBLE);
        /** 是否显示顶部分割线 */
        mViewLine.setVisibility(topLineGons ? GONE : VISIBLE);

        // With titleBar false the whole content row is GONE, while mViewLine and mViewIndex keep
        // their own visibility.
        mLlayTitleContent.setVisibility(titleBar ? VISIBLE : GONE);

        /** 是否设置粗体 右边文字 */
        mTvRight.setTypeface(Typeface.defaultFromStyle(rightTextBold ? Typeface.BOLD : Typeface.NORMAL));
        /** 设置颜色 右边文字 */
        mTvRight.setTextColor(getResources().getColor(rigthTextColor));
        /** 设置字体大小 右边文字 */
        mTvRight.setTextSize(rigthTextSize);

        // The Builder defaults iconEnum to LEFT, so after build() this block normally runs. A
        // rightTextIcon of 0 passes resource id 0, which sets no drawable on that side.
        if (iconEnum != null) {
            // The enum picks which of start, top, end or bottom gets rightTextIcon. For example,
            // RIGHT with id R gives (0, 0, R, 0), plus drawablePadding between icon and text.
            switch (iconEnum) {
                case TOP:
                    mTvRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, rightTextIcon, 0, 0);
                    mTvRight.setCompoundDrawablePadding(drawablePadding);
                    break;
                case LEFT:
                    mTvRight.setCompoundDrawablesRelativeWithIntrinsicBounds(rightTextIcon, 0, 0, 0);
                    mTvRight.setCompoundDrawablePadding(drawablePadding);
                    break;
                case RIGHT:
                    mTvRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, rightTextIcon, 0);
                    mTvRight.setCompoundDrawablePadding(drawablePadding);
                    break;
                case BOTTOM:
                    mTvRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, rightTextIcon);
                    mTvRight.setCompoundDrawablePadding(drawablePadding);
                    break;
                // Any enum constant other than the four handled clears all compound drawables and
                // their padding.
                default:
                    mTvRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    mTvRight.setCompoundDrawablePadding(0);
                    break;
            }
        }

        /** 是否设置粗体 标题文字 */
        mTvTitle.setTypeface(Typeface.defaultFromStyle(titleTextBold ? Typeface.BOLD : Typeface.NORMAL));
        /** 设置字体大小标题文字 */
        mTvTitle.setTextSize(titleTextSize);
        /** 设置标题颜色 */
        mTvTitle.setTextColor(getResources().getColor(titleTextColor));
        /** 设置标题背景 */
        if (isTitleBackGroundResources) {
            // The resolved id is applied to both the bar and the back button, so the button blends
            // into the bar in either theme.
            int titleBackgroundResources = resolveNightTitleBackground(titleBackgound);
            mLlayoutTitle.setBackgroundColor(getResources().getColor(titleBackgroundResources));
            mIbReturn.setBackgroundColor(getResources().getColor(titleBackgroundResources));
        } else {
            // Here titleBackgound is used directly as a colour value, and the back button is made
            // transparent so the bar colour shows through.
            mLlayoutTitle.setBackgroundColor(titleBackgound);
            mIbReturn.setBackgroundColor(getResources().getColor(com.alsabex.base.R.color.transparent));
        }
        // Only the left and bottom edges are padded. For example, paddingLeft 20 gives padding
        // (20, 0, 0, 20), and 0 or less keeps the layout's padding.
        if (paddingLeft > 0) mIbReturn.setPadding(paddingLeft, 0, 0, paddingLeft);
        /** 设置顶部导航栏背景颜色 */
        if (viewLineColor != 0) mViewLine.setBackgroundColor(getResources().getColor(viewLineColor));
        /** 设置底部分割线背景颜色 */
        mViewIndex.setBackgroundColor(getResources().getColor(titltBottomLineColor));
        // Right-image rule: with rightImg 0, mImgRight is forced GONE even when rightImgGons is
        // false; otherwise rightImgGons alone decides.
        mViewIndex.setVisibility(bottomLineGons ? GONE : VISIBLE);

        if (rightImg != 0) {
            // 设置 右边图标
            mImgRight.setImageResource(rightImg);
        } else {
            mImgRight.setVisibility(GONE);
        }
        return this;
    }

    /**
     * In night mode, the two white resource ids become settings_background; every other id, and
     * every id in day mode, is returned unchanged. The raw-colour branch of refreshUI never goes
     * through this.
     */
    private int resolveNightTitleBackground(int titleBackgroundResId) {
        if (!isNightMode()) return titleBackgroundResId;
        if (titleBackgroundResId == com.alsabex.base.R.color.white || titleBackgroundResId == R.color.white_color) {
            return R.color.settings_background;
        }
        return titleBackgroundResId;
    }

    /**
     * Compares only the night bits of uiMode, so other mode bits such as the device type do not
     * affect the result.
     */
    private boolean isNightMode() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Called by the binding class for all four clickable views and dispatched by view id.
     */
    @OnClick({R.id.ib_return, R.id.tv_title, R.id.tv_right, R.id.img_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The fallback casts the context to Activity, so this requires the view to be inflated
            // with an Activity context. The keyboard is closed after finish() is requested.
            case R.id.ib_return:
                if (onBackClickListener != null) {
                    onBackClickListener.onBack();
                } else {
                    ((Activity) getContext()).finish();
                    RegularCheckUtil.closeKeyboard(((Activity) getContext()));
                }
                break;
            case R.id.tv_title:
                if (onTitleClickListener != null) {
                    onTitleClickListener.onTitle();
                }
                break;
            case R.id.tv_right:
                if (onRightTitleClickListener != null) {
                    onRightTitleClickListener.onRightTitle();
                }
                break;
            case R.id.img_right:
                if (onRightImageClickListener != null) {
                    onRightImageClickListener.onRightImage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mutable settings holder whose defaults match the view's own field defaults, except iconEnum,
     * which is LEFT here and null in the view.
     */
    public static class Builder {

        /** 右边文字图标 */
        private int rightTextIcon;
        /**
         * Because this is LEFT, build() always leaves a non-null iconEnum unless setIconEnum(null)
         * is called.
         */
        private IconEnum iconEnum = IconEnum.LEFT;
        private int drawablePadding;

        public Builder setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        /**
         * Selects how setTitleBackgound's value is read: as a resource id when true (the default),
         * or as a packed colour when false.
         */
        public Builder setTitleBackGroundResources(boolean titleBackGroundResources) {
            this.isTitleBackGroundResources = titleBackGroundResources;
            return this;
        }

        private int paddingLeft;
        private boolean isTitleBackGroundResources = true;

        public Builder setIconEnum(IconEnum iconEnum) {
            this.iconEnum = iconEnum;
            return this;
        }

        public Builder setRightTextIcon(int rightTextIcon) {
            this.rightTextIcon = rightTextIcon;
            return this;
        }

        public Builder setViewLineColor(int viewLineColor) {
            this.viewLineColor = viewLineColor;
            return this;
        }

        private int viewLineColor;

        public Builder setDrawablePadding(int drawablePadding) {
            this.drawablePadding = drawablePadding;
            return this;
        }

        /**
         * Turns on status-bar spacing for mViewLine; topLineGons must also stay false for the
         * strip to remain visible.
         */
        public Builder setImmersionBar(boolean immersionBar) {
            isImmersionBar = immersionBar;
            return this;
        }

        private boolean isImmersionBar = false;

        private boolean titleBar = true;

        public Builder() {
        }

        // 标题
        private String titleStr = "";
        // 右边标题
        private String rightStr = "";
        // 返回图标
        private int backImg = R.drawable.back_chevron;
        // 右边图标
        private int rightImg = 0;
        // 标题栏颜色
        private int titleBackgound = R.color.white_color;
        // 标题栏文字颜色
        private int titleTextColor = R.color.text_black_color;
        // 底部线条颜色
        private int titltBottomLineColor = R.color.background_color;
        // 隐藏 返回图标
        private boolean backGons = false;
        // 隐藏 标题
        private boolean titleGons = false;
        // 隐藏 右边文字
        private boolean righTvtGons = false;
        // 隐藏 右边图标
        private boolean rightImgGons = false;
        // 隐藏 底部线条
        private boolean bottomLineGons = false;
        // 右边文字 加粗
        private boolean rightTextBold = false;
        // 右边文字 颜色
        private int rigthTextColor = R.color.text_black_color;
        // 右边文字 大小
        private float rigthTextSize = 14f;
        // 是否标题栏加粗
        private boolean titleTextBold = false;
        // 标题文字大小
        private float titleTextSize = 16f;
        // 是否隐藏顶部分割线
        private boolean topLineGons = false;

        /**
         * False hides the content row containing the title, back button and right controls.
         */
        public Builder setTitleBar(boolean titleBar) {
            this.titleBar = titleBar;
            return this;
        }

        public Builder setTitleStr(String titleStr) {
            this.titleStr = titleStr;
            return this;
        }

        public Builder setRightStr(String rightStr) {
            this.rightStr = rightStr;
            return this;
        }

        public Builder setBackImg(int backImg) {
            this.backImg = backImg;
            return this;
        }

        public Builder setRightImg(int rightImg) {
            this.rightImg = rightImg;
            return this;
        }

        /**
         * The value is a resource id or a raw colour int depending on setTitleBackGroundResources.
         */
        public Builder setTitleBackgound(int titleBackgound) {
            this.titleBackgound = titleBackgound;
            return this;
        }

        public Builder setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder setTitltBottomLineColor(int titltBottomLineColor) {
            this.titltBottomLineColor = titltBottomLineColor;
            return this;
        }

        public Builder setBackGons(boolean backGons) {
            this.backGons = backGons;
            return this;
        }

        public Builder setTitleGons(boolean titleGons) {
            this.titleGons = titleGons;
            return this;
        }

        public Builder setRighTvtGons(boolean righTvtGons) {
            this.righTvtGons = righTvtGons;
            return this;
        }

        public Builder setRightImgGons(boolean rightImgGons) {
            this.rightImgGons = rightImgGons;
            return this;
        }

        public Builder setBottomLineGons(boolean bottomLineGons) {
            this.bottomLineGons = bottomLineGons;
            return this;
        }

        public Builder setRightTextBold(boolean rightTextBold) {
            this.rightTextBold = rightTextBold;
            return this;
        }

        /**
         * Takes a colour resource id; refreshUI resolves it through getResources().
         */
        public Builder setRigthTextColor(int rigthTextColor) {
            this.rigthTextColor = rigthTextColor;
            return this;
        }

        /**
         * Size in scaled pixels, passed to TextView.setTextSize(float).
         */
        public Builder setRigthTextSize(float rigthTextSize) {
            this.rigthTextSize = rigthTextSize;
            return this;
        }

        public Builder setTitleTextBold(boolean titleTextBold) {
            this.titleTextBold = titleTextBold;
            return this;
        }

        public Builder setTitleTextSize(float titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setTopLineGons(boolean topLineGons) {
            this.topLineGons = topLineGons;
            return this;
        }
    }

    /**
     * 返回回调
     */
    public OnBackClickListener onBackClickListener;

    /**
     * Listener setters return this for chaining. The listener fields are also public and can be
     * assigned directly.
     */
    public TitleView setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
        return this;
    }

    public interface OnBackClickListener {
        void onBack();
    }

    public TitleView setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
        return this;
    }


    /**
     * 标题回调
     */
    public OnTitleClickListener onTitleClickListener;

    public interface OnTitleClickListener {
        void onTitle();
    }

    public TitleView setOnRightTitleClickListener(OnRightTitleClickListener onRightTitleClickListener) {
        this.onRightTitleClickListener = onRightTitleClickListener;
        return this;
    }


    /**
     * 右边标题回调
     */
    public OnRightTitleClickListener onRightTitleClickListener;

    public interface OnRightTitleClickListener {
        void onRightTitle();
    }

    public TitleView setOnRightImageClickListener(OnRightImageClickListener onRightImageClickListener) {
        this.onRightImageClickListener = onRightImageClickListener;
        return this;
    }


    /**
     * 右边图标回调
     */
    public OnRightImageClickListener onRightImageClickListener;

    public interface OnRightImageClickListener {
        void onRightImage();
    }

    public String getRightText() {
        return rightStr;
    }

    /**
     * Only stores the text; call refreshUI() for it to appear.
     */
    public void setRightText(String rightStr) {
        this.rightStr = rightStr;
    }

    public int getRightTextColor() {
        return rigthTextColor;
    }

    /**
     * Expects a colour resource id and, like setRightText, takes effect only on the next
     * refreshUI().
     */
    public void setRightTextColor(int color) {
        this.rigthTextColor = color;
    }
}
