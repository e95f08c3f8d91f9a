/*
 * Shows a pull-to-refresh, paged list of reminders for the one type given by the "remindType"
 * intent extra, fetched from the remind list endpoint. onCreate builds the screen in initView,
 * which sends the first-page request, then sets the title and marks that type as read both locally
 * and in the chat manager. A first-page response replaces the shared list and adapter and resets
 * pageNumber to 2. Load-more responses append to that same list and advance pageNumber, and item
 * clicks index into it, so both depend on a first page having arrived. Each first-page success
 * also stores the total under an SPHelp key and posts a REFRESH_CHAT_LIST event.
 */
package com.quavovo.latin100.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.topic.TopicDetailActivity;
import com.quavovo.latin100.bean.RemindBean;
import com.quavovo.latin100.bean.RemindListResponse;
import com.quavovo.latin100.data.DBReq;
import com.quavovo.latin100.manager.FaceManager;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.SPHelp;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;

public class RemindActivity extends BaseActivity {
    private PagedListView pagedListView;
    /**
     * Rows shown by the adapter; replaced on every first-page load, appended to by load-more, and
     * read by item clicks.
     */
    private List<RemindBean> list;
    private PtrSimpleFrameLayout mPtrFrame;
    /**
     * Next page for load-more to request; set to 2 after page 1 loads and incremented after each
     * successful append.
     */
    private int pageNumber = 1;
    /**
     * Recreated on every first-page load rather than refreshed in place.
     */
    private MemberAdapter adapter;
    /**
     * Set as the list's empty view only when the first page comes back empty.
     */
    private View mEmptyLayout;
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_refresh_paged_title);
        // initView already sends the first request, and pagedListView must be found there before
        // initListener attaches its listeners.
        initView();

        initListener();
    }
    private void initView() {
        initProgressDialog();
        mView = (View) findViewById(R.id.mView);
        HeightBarViewUtil.barHeight(this,mView);
        int backColor = getResources().getColor(R.color.settings_background);
        mView.setBackgroundColor(backColor);
        findViewById(R.id.title_layout).setBackgroundColor(backColor);
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.settings_primary_text));
        findViewById(R.id.title_right).setVisibility(View.GONE);
        findViewById(R.id.img_address).setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because it is only handed to setEmptyView later.
        mEmptyLayout = inflater.inflate(R.layout.listview_empty, null);
        TextView txt = (TextView) mEmptyLayout.findViewById(R.id.textViewMessage);
        // Text and compound drawables are cleared so the empty view shows only the background
        // image.
        txt.setText("");
        txt.setBackgroundResource(R.mipmap.fabuques);
        txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, 0, 0);

        pagedListView = (PagedListView) findViewById(R.id.paged_listview);
        pagedListView.setBackgroundColor(backColor);
        // A transparent divider with zero height removes the separators between rows.
        pagedListView.setDivider(getResources().getDrawable(R.drawable.clear_color));
        pagedListView.setDividerHeight(0);

        mPtrFrame = (PtrSimpleFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // The refresh header stays in its loading state for at least 600 ms, even when the
        // response arrives sooner.
        mPtrFrame.setLoadingMinTime(600);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requireFirstPageDate();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list is scrolled to its top, so pulling mid-list
                // scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagedListView, header);
            }
        });

        // The first load reuses the pull-to-refresh path without waiting for a pull.
        requireFirstPageDate();

        // The caller must pass remindType as a numeric string, because parseInt throws on null or
        // non-digit text. Values 1, 2 and 3 each pick a title, and any other number keeps the
        // default title.
        String remindType = getIntent().getStringExtra("remindType");
        switch (Integer.parseInt(remindType)) {
            case 1:
                setTitleName("评论");
                break;
            case 2:
                setTitleName("赞");
                break;
            case 3:
                setTitleName("@我");
                break;
        }
        // Runs as soon as the screen opens, before the first page returns. The DB call takes the
        // type as a string and the chat manager takes it as an int.
        DBReq.getInstence(getITopicApplication()).deleteRemindHadRead(remindType);
        getITopicApplication().getChatManager().readCommentAction(Integer.parseInt(remindType));
    }
    /**
     * Fetches page 1 for this type and rebuilds the list from it; used both on open and by
     * pull-to-refresh.
     */
    private void requireFirstPageDate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", getUserID());
        params.put("remindtype", getIntent().getStringExtra("remindType"));
        params.put("page", "1");

        OkHttpHelper.getInstance().get("https://www.app-server.example/api/remind/getlist", params, new CompleteNewNetCallback<RemindListResponse>(RemindListResponse.class) {

            @Override
            public void onSuccess(Response response, RemindListResponse responseBody) {
                // Called before checking the result so that the pull header closes on every server
                // reply.
                mPtrFrame.refreshComplete();
                if (responseBody.isSuccess()) {
                    list = responseBody.getData().getItems();
                    // hasMore decides whether the list keeps offering load-more.
                    pagedListView.onFinishLoading(responseBody.getData().hasMore());

                    // The adapter gets this exact list instance, so later addAll calls in
                    // load-more show up through notifyDataSetChanged.
                    adapter = new MemberAdapter(RemindActivity.this, list);
                    pagedListView.setAdapter(adapter);

                    // A refresh after scrolling restarts paging, so the next load-more asks for
                    // page 2.
                    pageNumber = 2;
                    //没有搜索到数据
                    pagedListView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);

                } else {
                    pagedListView.onFinishLoading(false);
                    showErrorToast(responseBody.getMessage());
                }
                // Only type "2" is stored under "zan"; every other type, including 3, shares the
                // "comment" key. This runs even when isSuccess() is false, whenever the response
                // carries data.
                if (responseBody.getData() != null)
                SPHelp.putInt(getIntent().getStringExtra("remindType").equals("2") ? "zan" : "comment",RemindActivity.this,responseBody.getData().getTotal());
                // Posted after every server reply, including rejected ones, so REFRESH_CHAT_LIST
                // subscribers can re-read the stored counts.
                EventMassage eventMassage=new EventMassage();
                eventMassage.setMassage("REFRESH_CHAT_LIST");
                EventBus.getDefault().post(eventMassage);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // On a network failure the existing rows stay and load-more is turned off.
                mPtrFrame.refreshComplete();
                pagedListView.onFinishLoading(false);
            }
        });
    }
    private void initListener() {
        BackButtonListener();
        pagedListView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                // Uses the same parameters as the first page except for page. After page 1,
                // pageNumber is 2, so this requests page=2 and a success makes it 3.
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", getUserID());
                params.put("remindtype", getIntent().getStringExtra("remindType"));
                params.put("page", pageNumber + "");
                OkHttpHelper.getInstance().get("https://www.app-server.example/api/remind/getlist", params, new CompleteNewNetCallback<RemindListResponse>(RemindListResponse.class) {

                    @Override
                    public void onSuccess(Response response, RemindListResponse responseBody) {
                        if (responseBody.isSuccess()) {
                            // Appends to the list the adapter holds, so notifying the adapter is
                            // enough to show the new rows.
                            list.addAll(responseBody.getData().getItems());
                            adapter.notifyDataSetChanged();

                            pagedListView.onFinishLoading(responseBody.getData().hasMore());
                            // Incremented only on success, so a rejected page leaves the number
                            // unchanged and a later load-more asks for it again.
                            pageNumber++;
                        } else {
                            pagedListView.onFinishLoading(false);
                            showErrorToast(responseBody.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        pagedListView.onFinishLoading(false);
                    }
                });
            }
        });

        pagedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include header rows, so the header count is subtracted. With one
                // header, position 1 maps to list index 0.
                RemindBean bean = list.get(position - pagedListView.getHeaderViewsCount());
                Intent intent = new Intent(RemindActivity.this, TopicDetailActivity.class);
                intent.putExtra("topicId", bean.getTopicid());
                startActivity(intent);
            }
        });
    }
    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        private ImageView avator;
        private TextView header_name;
        private TextView header_time;
        private TextView content;

        private ImageView topic_imageview;
        private TextView topic_name_tv;
        private TextView topic_content_tv;
    }
    /**
     * Binds each RemindBean to a listitem_remind row, working on the same list instance the
     * activity owns.
     */
    private class MemberAdapter extends BaseAdapter {

        private Context mContext;
        private List<RemindBean> list;
        private LayoutInflater mInflater;
        private FaceManager faceManager;

        public MemberAdapter(Context c, List<RemindBean> b) {
            this.list = b;
            this.mContext = c;
            mInflater = LayoutInflater.from(c);
            faceManager = getITopicApplication().getFaceManager();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean, so code that needs the bean reads it from list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Loads the topic thumbnail, while the commenter's avatar goes through the Glide helper.
         */
        private ImageLoader imageLoader = ImageLoader.getInstance();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no recycled row, so the row is inflated and its
            // holder is built once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_remind, null);
                holder.avator = (ImageView) convertView.findViewById(R.id.img_avatar);
                holder.header_name = (TextView) convertView.findViewById(R.id.header_name);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.header_time = (TextView) convertView.findViewById(R.id.header_time);
                holder.topic_imageview = (ImageView) convertView.findViewById(R.id.img_pic_avatar);
                holder.topic_name_tv = (TextView) convertView.findViewById(R.id.tv_content_name);
                holder.topic_content_tv = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final RemindBean bean = list.get(position);

            // The avatar URL is built by ValueUtil from the file name, with user_photo as the
            // error image and 4dp converted to pixels for the helper.
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(mContext, ValueUtil.getQiniuUrlByFileName(bean.getCommentUserAvatar(), true), holder.avator, R.drawable.user_photo, DensityUtils.dip2px(mContext, 4));

            holder.header_time.setText(bean.getTimeString());
            // Concatenating with "" means a null name is shown as the text "null" instead of being
            // passed as null.
            holder.header_name.setText("" + bean.getCommentUserName());
            // FaceManager turns the plain comment text into a spannable, which is set with the
            // SPANNABLE buffer type.
            holder.content.setText(faceManager.convertNormalStringToSpannableString(RemindActivity.this, bean.getCommentContent()), TextView.BufferType.SPANNABLE);

            // Thumbnail choice: the small URL of the first picture if there are any pictures, else
            // the cover if it is non-empty, else the topic author's avatar. For example, no
            // pictures and an empty cover picks the author avatar.
            String coverUrl = "";
            if (bean.getPicture() != null && !bean.getPicture().isEmpty()) {
                coverUrl = bean.getPicture().get(0).findSmallUrl();
            } else { //无正常图片
                if (!TextUtils.isEmpty(bean.getCover()))
                    coverUrl = bean.getCover();
                else
                    coverUrl = bean.getTopicUserAvatar();
            }
            imageLoader.displayImage(ValueUtil.getQiniuUrlByFileName(coverUrl, true), holder.topic_imageview);
            // The listener is set again on every bind so that a recycled row opens the profile for
            // its current bean.
            holder.avator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToHisInfoActivity(bean.getCommentUserid(), bean.getCommentUserName(), bean.getCommentUserAvatar());
                }
            });
            holder.topic_name_tv.setText("" + bean.getTopicUserName());
            holder.topic_content_tv.setText(faceManager.convertNormalStringToSpannableString(RemindActivity.this, bean.getTopicContent()), TextView.BufferType.SPANNABLE);
            return convertView;
        }
    }
    /**
     * Gives BaseActivity the img_release id for its floating control, and the override below turns
     * on transparent gesture navigation.
     */
    @Override
    protected int gestureNavigationFloatingControlId() {
        return R.id.img_release;
    }
    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }
}
