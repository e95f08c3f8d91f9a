package com.quavovo.latin100.activity.chat;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.quavovo.latin100.activity.AddFragmentActivity;
import com.quavovo.latin100.activity.HomePageActivity;
import com.quavovo.latin100.activity.common.BaseFragment;
import com.quavovo.latin100.activity.mall.activity.MainMallActivity;
import com.quavovo.latin100.activity.mall.activity.SearchMallProductActivity;
import com.quavovo.latin100.bean.BaseResponse;
import com.quavovo.latin100.bean.JpushBean;
import com.quavovo.latin100.help.JPushReceiverHelp;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.MessageUnreadHelper;
import com.quavovo.latin100.manager.PushPreferences;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.Response;

import onez.latin100.R;

public class MessageCenterFragment extends BaseFragment {
    private final String[] keys = {"official","recommendation","interaction","membership","order"};
    private final String[] labels = {"系统消息","内容推荐","互动消息","会员消息","订单消息"};
    private final List<Inbox> inboxes = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private final List<TextView> interactionBadges = new ArrayList<>();
    private final List<TextView> interactionTitles = new ArrayList<>();
    private Inbox activeInbox;
    private int dp(int v) { return (int)(v * getResources().getDisplayMetrics().density + .5f); }
    private int color(int id) { return ContextCompat.getColor(requireContext(),id); }
    private void feedback(View row){StateListDrawable d=new StateListDrawable();d.addState(new int[]{android.R.attr.state_pressed},new ColorDrawable(color(R.color.settings_row_pressed_background)));d.addState(new int[]{},new ColorDrawable(color(R.color.settings_background)));row.setBackground(d);}
    private android.content.Intent destination(JpushBean bean){if(bean!=null&&bean.getType()==7)return MainMallActivity.productIntent(getActivity(),bean.getGoodId(),true);android.content.Intent it=JPushReceiverHelp.Companion.receiverToActivity(getContext(),bean);if(it!=null){it.setFlags(0);if(bean!=null){if(bean.getType()==8)it.setClass(requireContext(),MessagePlayingActivity.class);else if(bean.getType()==6)it.setClass(requireContext(),MessageVideoActivity.class);else if(bean.getType()==9||bean.getType()==10)it.setClass(requireContext(),MessageMembershipActivity.class);}}return it;}
    private final MessageUnreadHelper.Listener listener = d -> {
        String[] subKeys = {"praise", "comment", "follow"};
        for (int i = 0; i < interactionBadges.size(); i++) {
            Integer count = d.interaction == null ? null : d.interaction.get(subKeys[i]);
            TextView tab = interactionBadges.get(i);
            tab.setText(count != null && count > 0 ? (count > 99 ? "99+" : count.toString()) : "");
            tab.setVisibility(count != null && count > 0 ? View.VISIBLE : View.INVISIBLE);
            tab.setContentDescription(count != null && count > 0 ? count + "条未读" : null);
            interactionTitles.get(i).setPadding(count != null && count > 0 ? dp(2) : 0, 0, count != null && count > 0 ? dp(38) : 0, 0);
        }
        for (int i=0;i<badges.size();i++) {
            Integer c = d.categories == null ? null : d.categories.get(keys[i]);
            badges.get(i).setText(c==null||c<=0?"":c>99?"99+":c.toString());
            badges.get(i).setVisibility(c==null||c<=0?View.GONE:View.VISIBLE);
            badges.get(i).setContentDescription(c==null||c<=0?null:c+"条未读");
        }};
    private TextView text(String value,int size){TextView t=new TextView(getContext());t.setText(value);t.setTextSize(size);t.setTextColor(color(R.color.settings_primary_text));t.setGravity(Gravity.CENTER_VERTICAL);t.setPadding(dp(14),dp(12),dp(14),dp(12));return t;}

    private void styleInteractionTab(TextView tab,boolean selected){tab.setTypeface(null,selected?Typeface.BOLD:Typeface.NORMAL);tab.setTextColor(color(R.color.settings_primary_text));android.graphics.drawable.GradientDrawable bg=new android.graphics.drawable.GradientDrawable();bg.setColor(selected?color(R.color.playlist_tabs_selected_background):Color.TRANSPARENT);bg.setCornerRadius(dp(18));((View)tab.getParent()).setBackground(bg);}
    @Override public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle saved){String mode=getArguments()==null?null:getArguments().getString("preferencesMode");if(mode!=null)return PushPreferences.createView(requireActivity(),mode.equals("messages"));LinearLayout root=new LinearLayout(getContext());root.setOrientation(LinearLayout.VERTICAL);root.setBackgroundColor(color(R.color.settings_background));String category=getArguments()==null?null:getArguments().getString("messageCategory");if(category==null){for(int i=0;i<keys.length;i++){String key=keys[i],label=labels[i];LinearLayout row=new LinearLayout(getContext());row.setGravity(Gravity.CENTER_VERTICAL);row.setPadding(dp(14),dp(8),dp(14),dp(8));ImageView icon=new ImageView(getContext());icon.setImageResource(new int[]{R.drawable.message_official,R.drawable.message_recommendation,R.drawable.message_interaction,R.drawable.message_membership,R.drawable.message_order}[i]);row.addView(icon,new LinearLayout.LayoutParams(dp(44),dp(44)));row.addView(text(label,18),new LinearLayout.LayoutParams(0,-2,1));TextView badge=text("",12);badge.setTextColor(Color.WHITE);badge.setPadding(dp(6),0,dp(6),0);badge.setGravity(Gravity.CENTER);android.graphics.drawable.GradientDrawable bg=new android.graphics.drawable.GradientDrawable();bg.setColor(0xFFFF3B3F);bg.setCornerRadius(dp(12));badge.setBackground(bg);badges.add(badge);badge.setMinWidth(dp(22));row.addView(badge,new LinearLayout.LayoutParams(-2,dp(22)));row.addView(text("›",24));feedback(row);row.setOnClickListener(v->{android.content.Intent it=new android.content.Intent(getActivity(),AddFragmentActivity.class);it.putExtra("messageCategory",key);startActivity(it);});root.addView(row);}return root;}
        if(category.equals("interaction")){LinearLayout tabsFrame=new LinearLayout(getContext());tabsFrame.setPadding(dp(2),dp(2),dp(2),dp(2));android.graphics.drawable.GradientDrawable tabsBg=new android.graphics.drawable.GradientDrawable();tabsBg.setColor(color(R.color.playlist_tabs_background));tabsBg.setCornerRadius(dp(20));tabsFrame.setBackground(tabsBg);ViewPager pager=new ViewPager(getContext());pager.setId(View.generateViewId());String[] subkeys={"praise","comment","follow"};String[] labelsSub={"收到的赞","收到的评论","新关注我的"};Inbox[] holders=new Inbox[subkeys.length];TextView[] tabs=new TextView[subkeys.length];for(int j=0;j<subkeys.length;j++){holders[j]=new Inbox(subkeys[j]);TextView tab=text(labelsSub[j],15);tabs[j]=tab;tab.setGravity(Gravity.CENTER);FrameLayout cell=new FrameLayout(getContext());tab.setPadding(0,0,0,0);tab.setTextSize(14);tab.setSingleLine(true);tab.setEllipsize(android.text.TextUtils.TruncateAt.END);interactionTitles.add(tab);cell.addView(tab,new FrameLayout.LayoutParams(-1,-1));TextView badge=new TextView(getContext());badge.setTextColor(Color.WHITE);badge.setTextSize(10);badge.setGravity(Gravity.CENTER);android.graphics.drawable.GradientDrawable bg=new android.graphics.drawable.GradientDrawable();bg.setColor(0xFFFF3B3F);bg.setCornerRadius(dp(9));badge.setBackground(bg);badge.setVisibility(View.INVISIBLE);FrameLayout.LayoutParams badgeLp=new FrameLayout.LayoutParams(dp(30),dp(20),Gravity.CENTER_VERTICAL|Gravity.RIGHT);badgeLp.rightMargin=dp(7);cell.addView(badge,badgeLp);interactionBadges.add(badge);tabsFrame.addView(cell,new LinearLayout.LayoutParams(0,dp(48),1));int index=j;tab.setOnClickListener(v->pager.setCurrentItem(index));}pager.setAdapter(new PagerAdapter(){
            @Override public Object instantiateItem(ViewGroup c,int p){c.addView(holders[p].root);return holders[p].root;}
            @Override public void destroyItem(ViewGroup c,int p,Object o){c.removeView((View)o);}
            @Override public int getCount(){return holders.length;}
            @Override public boolean isViewFromObject(@NonNull View v,@NonNull Object o){return v==o;}
        });pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){@Override public void onPageSelected(int p){for(int j=0;j<tabs.length;j++)styleInteractionTab(tabs[j],j==p);activeInbox=holders[p];activeInbox.refreshIfAtTop();}});for(int j=0;j<tabs.length;j++)styleInteractionTab(tabs[j],j==0);LinearLayout.LayoutParams tabLp=new LinearLayout.LayoutParams(-1,dp(52));tabLp.setMargins(dp(16),dp(8),dp(16),dp(8));root.addView(tabsFrame,tabLp);root.addView(pager,new LinearLayout.LayoutParams(-1,0,1));activeInbox=holders[0];activeInbox.load(true);}else{Inbox holder=new Inbox(category);activeInbox=holder;root.addView(holder.root,new LinearLayout.LayoutParams(-1,0,1));holder.load(true);}
        return root;}
    @Override public void onResume(){super.onResume();MessageUnreadHelper.observe(listener);if(activeInbox!=null)activeInbox.refreshIfAtTop();}@Override public void onPause(){MessageUnreadHelper.remove(listener);super.onPause();}

    @Override public void onDestroyView(){for(Inbox inbox:inboxes)inbox.disposed=true;inboxes.clear();activeInbox=null;badges.clear();interactionBadges.clear();interactionTitles.clear();super.onDestroyView();}

    private class Inbox {
        final LinearLayout root;final ListView list;final SwipeRefreshLayout refresh;final TextView status;final TextView footer;final String category;
        final java.util.ArrayList<Item> items=new java.util.ArrayList<>();final Set<String> confirmedReads=new HashSet<>();boolean loading=false;boolean more=true;boolean disposed=false;boolean loadFailed=false;boolean failedReset=true;int page=1;String ownerToken="";
        String identity(Item item){return(item.source==null?"push":item.source)+":"+item.id;}
        String emptyMessageText(){switch(category){case"praise":return"暂未收到赞";case"comment":return"暂未收到评论";case"follow":return"暂无新的关注记录";case"official":return"暂无系统消息";case"recommendation":return"暂无内容推荐";case"membership":return"暂无会员消息";case"order":return"暂无订单消息";default:return"暂无消息";}}
        boolean isInteraction(){return category.equals("praise")||category.equals("comment")||category.equals("follow");}String detail(Item item,String key){return item.interaction==null||item.interaction.get(key)==null?"":item.interaction.get(key);}void actor(Item item){if(disposed||!ownerToken.equals(MessageUnreadHelper.token()))return;String id=detail(item,"commentUserid");if(!id.isEmpty()&&!id.equals("0")){android.content.Intent it=new android.content.Intent(getActivity(),HomePageActivity.class);it.putExtra("hisUserId",id);it.putExtra("hisName",detail(item,"commentUserName"));it.putExtra("hisAvatar",ValueUtil.getQiniuUrlByFileName(detail(item,"commentUserAvatar"),true));startActivity(it);}}View interactionRow(Item item,ViewGroup parent){LayoutInflater li=LayoutInflater.from(getContext());int layout=category.equals("follow")?R.layout.listitem_fans:R.layout.listitem_remind;View row=li.inflate(layout,parent,false);((TextView)row.findViewById(R.id.commentName)).setText(detail(item,"commentUserName"));((TextView)row.findViewById(R.id.commentDate)).setText(item.created_at);String content=detail(item,"commentContent");if(content.isEmpty())content=item.title;((TextView)row.findViewById(com.alsabex.base.R.id.content)).setText(ITopicApplication.getInstance().getFaceManager().convertNormalStringToSpannableString(getContext(),content));ImageView avatar=row.findViewById(R.id.portrait);GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getContext(),ValueUtil.getQiniuUrlByFileName(detail(item,"commentUserAvatar"),true),avatar,R.drawable.user_photo,dp(5));avatar.setOnClickListener(v->{actor(item);markRead(item);});if(!category.equals("follow")){((TextView)row.findViewById(R.id.title)).setText(detail(item,"topicUserName"));((TextView)row.findViewById(R.id.subcinct)).setText(ITopicApplication.getInstance().getFaceManager().convertNormalStringToSpannableString(getContext(),detail(item,"topicContent")));GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getContext(),ValueUtil.getQiniuUrlByFileName(detail(item,"cover"),true),((ImageView)row.findViewById(R.id.thumb)),R.drawable.user_photo,dp(4));}
            row.setBackgroundColor(Color.TRANSPARENT);((TextView)row.findViewById(com.alsabex.base.R.id.content)).setTextColor(color(R.color.settings_primary_text));((TextView)row.findViewById(R.id.commentDate)).setTextColor(color(R.color.settings_secondary_text));FrameLayout rootRow=new FrameLayout(getContext());feedback(rootRow);rootRow.addView(row,new FrameLayout.LayoutParams(-1,-2));View dot=new View(getContext());android.graphics.drawable.GradientDrawable dotBg=new android.graphics.drawable.GradientDrawable();dotBg.setColor(0xFFFF3B3F);dotBg.setCornerRadius(dp(4));dotBg.setStroke(dp(1),color(R.color.settings_background));dot.setBackground(dotBg);dot.setVisibility(item.read_at==0?View.VISIBLE:View.INVISIBLE);dot.setContentDescription(item.read_at==0?"未读消息":null);rootRow.addView(dot,new FrameLayout.LayoutParams(dp(8),dp(8)));row.addOnLayoutChangeListener((v,l,t,r,b,ol,ot,or,ob)->{Rect avatarRect=new Rect(0,0,avatar.getWidth(),avatar.getHeight());rootRow.offsetDescendantRectToMyCoords(avatar,avatarRect);dot.setX(avatarRect.right-dp(6));dot.setY(avatarRect.top-dp(2));});return rootRow;}
        final BaseAdapter adapter=new BaseAdapter(){public int getCount(){return items.size();}public Object getItem(int p){return items.get(p);}public long getItemId(int p){return items.get(p).id;}public View getView(int p,View v,ViewGroup parent){Item it=items.get(p);if(isInteraction())return interactionRow(it,parent);LinearLayout cell=new LinearLayout(getContext());cell.setOrientation(LinearLayout.VERTICAL);if(p>0){View divider=new View(getContext());boolean dark=(getResources().getConfiguration().uiMode&Configuration.UI_MODE_NIGHT_MASK)==Configuration.UI_MODE_NIGHT_YES;divider.setBackgroundColor(dark?0x14FFFFFF:0x0C000000);LinearLayout.LayoutParams dividerLp=new LinearLayout.LayoutParams(-1,1);dividerLp.setMargins(dp(30),0,dp(16),0);cell.addView(divider,dividerLp);}LinearLayout row=new LinearLayout(getContext());row.setOrientation(LinearLayout.HORIZONTAL);row.setPadding(dp(16),dp(12),dp(16),dp(12));View dot=new View(getContext());android.graphics.drawable.GradientDrawable dotBg=new android.graphics.drawable.GradientDrawable();dotBg.setColor(0xFFFF3B30);dotBg.setShape(android.graphics.drawable.GradientDrawable.OVAL);dot.setBackground(dotBg);dot.setVisibility(it.read_at==0?View.VISIBLE:View.INVISIBLE);LinearLayout.LayoutParams dotLp=new LinearLayout.LayoutParams(dp(6),dp(6));dotLp.topMargin=dp(8);dotLp.rightMargin=dp(8);row.addView(dot,dotLp);LinearLayout textColumn=new LinearLayout(getContext());textColumn.setOrientation(LinearLayout.VERTICAL);TextView title=text(it.title,16);title.setPadding(0,0,0,0);title.setGravity(Gravity.LEFT);title.setTypeface(null,it.read_at==0?Typeface.BOLD:Typeface.NORMAL);TextView date=text(it.created_at,13);date.setPadding(0,dp(4),0,0);date.setGravity(Gravity.LEFT);date.setTextColor(color(R.color.settings_secondary_text));date.setTypeface(null,Typeface.NORMAL);textColumn.addView(title,new LinearLayout.LayoutParams(-1,-2));textColumn.addView(date,new LinearLayout.LayoutParams(-1,-2));row.addView(textColumn,new LinearLayout.LayoutParams(0,-2,1));cell.addView(row,new LinearLayout.LayoutParams(-1,-2));feedback(cell);return cell;}};
        Inbox(String category){this.category=category;inboxes.add(this);root=new LinearLayout(getContext());root.setOrientation(LinearLayout.VERTICAL);status=text("正在加载…",14);status.setGravity(Gravity.CENTER);status.setTextColor(color(R.color.settings_secondary_text));FrameLayout content=new FrameLayout(getContext());refresh=new SwipeRefreshLayout(getContext());refresh.addView(content);root.addView(refresh,new LinearLayout.LayoutParams(-1,0,1));refresh.setColorSchemeColors(0xFF2196F3);refresh.setProgressBackgroundColorSchemeColor(color(R.color.settings_background));refresh.setOnRefreshListener(()->load(true));list=new ListView(getContext());list.setDivider(null);list.setDividerHeight(0);footer=text("",14);footer.setGravity(Gravity.CENTER);footer.setTextColor(color(R.color.settings_secondary_text));list.addFooterView(footer,null,true);list.setAdapter(adapter);content.addView(list,new FrameLayout.LayoutParams(-1,-1));status.setOnClickListener(v->{if(loadFailed)load(true);});footer.setOnClickListener(v->{if(!loading&&(loadFailed||more))load(loadFailed&&failedReset);});content.addView(status,new FrameLayout.LayoutParams(-1,-1));refresh.setOnChildScrollUpCallback((parent,child)->list.canScrollVertically(-1));
            list.setOnScrollListener(new AbsListView.OnScrollListener(){@Override public void onScrollStateChanged(AbsListView l,int s){}@Override public void onScroll(AbsListView l,int f,int v,int t){if(activeInbox==Inbox.this&&!items.isEmpty()&&f+v>=t&&more&&!loadFailed)load(false);}});
            list.setOnItemClickListener((parent,v,position,id)->{if(disposed||!ownerToken.equals(MessageUnreadHelper.token()))return;if(position>=items.size())return;Item it=items.get(position);if(isInteraction()){if(this.category.equals("follow"))actor(it);else if(it.payload!=null){JpushBean bean=FastJsonUtil.getObject(JSON.toJSONString(it.payload),JpushBean.class);android.content.Intent dest=destination(bean);if(dest!=null)startActivity(dest);}}else{Object type=it.payload==null?null:it.payload.get("type");Object orderNo=it.payload==null?null:it.payload.get("orderNo");boolean hasOrderNo=orderNo!=null&&!String.valueOf(orderNo).trim().isEmpty();boolean jump=hasOrderNo||type!=null&&!"".equals(String.valueOf(type).trim())&&!"0".equals(String.valueOf(type))&&!"0.0".equals(String.valueOf(type));if(!jump)new AlertDialog.Builder(getContext()).setTitle("消息").setMessage(it.title).setPositiveButton("知道了",(dialog,which)->{}).show();else if(hasOrderNo){android.content.Intent order=new android.content.Intent(getActivity(),SearchMallProductActivity.class);order.putExtra("mallRoute","order");order.putExtra("mallFinishOnRootBack",true);Map<String,Object> args=new HashMap<>();args.put("orderNo",it.payload.get("orderNo"));order.putExtra("mallArgs",JSON.toJSONString(args));startActivity(order);}else if(it.payload!=null){JpushBean bean=FastJsonUtil.getObject(JSON.toJSONString(it.payload),JpushBean.class);android.content.Intent dest=destination(bean);if(dest!=null)startActivity(dest);}}markRead(it);});}
        void markRead(Item it){if(disposed||it.read_at!=0||!ownerToken.equals(MessageUnreadHelper.token()))return;String expected=MessageUnreadHelper.token();Map<String,String>form=new HashMap<>();form.put("auth_token",expected);form.put("id",String.valueOf(it.id));form.put("source",it.source==null?"push":it.source);OkHttpHelper.getInstance().post("https://www.app.example/api/notifications/read",form,new CompleteCallback<BaseResponse>(BaseResponse.class){public void onComplete(Response r,BaseResponse d){if(disposed||!isAdded()||!expected.equals(MessageUnreadHelper.token()))return;if(d==null||!d.isSuccess()){if(isAdded())ToastUtil.showCompactToast("标记已读失败，请稍后重试");return;}confirmedReads.add(identity(it));it.read_at=1;for(Item loaded:items)if(loaded.id==it.id&&Objects.equals(loaded.source,it.source))loaded.read_at=1;adapter.notifyDataSetChanged();MessageUnreadHelper.fetch(getContext(),null);}});}void refreshIfAtTop(){if(!ownerToken.equals(MessageUnreadHelper.token())||items.isEmpty()||page<=2&&list.getFirstVisiblePosition()==0&&(list.getChildAt(0)==null||list.getChildAt(0).getTop()>=list.getPaddingTop()))load(true);}
        void updateFooter(){footer.setVisibility(items.isEmpty()||!loading&&!loadFailed&&!more?View.GONE:View.VISIBLE);footer.setText(loading?"正在加载…":loadFailed?"加载失败，点击重试":more?"加载更多":"");footer.setEnabled(!loading&&(loadFailed||more));}
        void load(boolean reset){if(disposed||!isAdded())return;String token=MessageUnreadHelper.token();if(!ownerToken.equals(token)){ownerToken=token;loading=false;loadFailed=false;confirmedReads.clear();items.clear();page=1;more=true;adapter.notifyDataSetChanged();}if(loading)return;if(token.isEmpty()){status.setText("请重新登录后查看消息");status.setVisibility(View.VISIBLE);refresh.setRefreshing(false);return;}loading=true;loadFailed=false;updateFooter();if(items.isEmpty()){status.setText("正在加载…");status.setVisibility(View.VISIBLE);status.setEnabled(false);}final int requested=reset?1:page;String expected=ownerToken;Map<String,String>form=new HashMap<>();form.put("auth_token",expected);form.put("category",category);form.put("page",String.valueOf(requested));OkHttpHelper.getInstance().post("https://www.app.example/api/notifications/inbox",form,new CompleteCallback<InboxResponse>(InboxResponse.class){public void onComplete(Response r,InboxResponse d){if(disposed||!isAdded()||!expected.equals(MessageUnreadHelper.token()))return;loading=false;refresh.setRefreshing(false);status.setEnabled(true);if((d==null||!d.isSuccess()||d.data==null||d.data.items==null)){loadFailed=true;failedReset=reset;status.setText("消息加载失败，点击重试");status.setVisibility(items.isEmpty()?View.VISIBLE:View.GONE);updateFooter();if(!items.isEmpty())ToastUtil.showCompactToast("消息加载失败，请重试");return;}if(reset)items.clear();for(Item x:d.data.items){if(confirmedReads.contains(identity(x)))x.read_at=1;boolean exists=false;for(Item loaded:items)if(loaded.id==x.id&&Objects.equals(loaded.source,x.source))exists=true;if(!exists)items.add(x);}more=d.data.items.size()==20;page=requested+1;loadFailed=false;updateFooter();status.setText(emptyMessageText());status.setVisibility(items.isEmpty()?View.VISIBLE:View.GONE);adapter.notifyDataSetChanged();}});}
    }
    public static class InboxResponse extends BaseResponse {public InboxData data;}public static class InboxData {public List<Item> items;}public static class Item {public long id;public String source;public String title;public String created_at;public long read_at;public Map<String,Object>payload;public Map<String,String>interaction;}
}
