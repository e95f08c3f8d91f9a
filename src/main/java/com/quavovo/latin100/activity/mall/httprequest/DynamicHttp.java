/*
 * Loads paged topic lists into a DynamicFragment and deletes topics from it. The list is either
 * one member's topics when the fragment is a home page, or topics that match a search keyword.
 * getHttp connects the fragment's refresh and load-more gestures to getData. getData sends the
 * request, clears the list on refresh, appends the parsed topics and advances the fragment's page.
 * pageNum holds the page of the latest request, and load-more only fires once the fragment's page
 * has moved past it. The scroll listener releases video playback that has left the screen, and the
 * delete listener removes a topic on the server and then from the list.
 */
package com.quavovo.latin100.activity.mall.httprequest;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.fragment.DynamicFragment;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp;
import com.quavovo.latin100.base.DynamicAdapter;
import com.quavovo.latin100.bean.SearchTopicBean;
import com.quavovo.latin100.bean.StringResponse;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.XRecyclerView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class DynamicHttp extends OnBaseFragmentHttp<DynamicFragment> {

    private int pageNum = 1;

    String searchKey;

    public DynamicHttp( ) {
    }

    @Override
    public void getHttp(Fragment frag , Object... parameters) {
        super.getHttp(frag , parameters);

        // A status of 0 is a pull-to-refresh, so page is reset to 1. Any other status is a
        // load-more, which requests the fragment's current page; the last successful response has
        // already advanced that page.
        RclViewHelp.initRcLmVertical(getActivity() , getFragment().mMyRc , getFragment().mSlLayout ,
                getFragment().mAdapter , new RclViewHelp.OnMyRefreshListener( ) {
                    @Override
                    public void onRefresh(int staust) {
                        if ( staust == 0 )
                            getFragment().page = 1;
                        getData( staust , getFragment().page );
                    }
                });

        // A home page loads its first page at once. In search mode nothing loads until refush
        // supplies a keyword.
        if ( getFragment().isHomePage ){
            getData( 0 , 1 );
        }
    }


    /**
     * Only stores the keyword and sends no request. The next refresh or load-more sends it.
     */
    public void setSearchData(String key){
        this.searchKey = key;
    }

    /**
     * Resets page and requests page 1 with status 0, so the old results are cleared before the new
     * ones are added.
     */
    public void refush(String key ) {
        this.searchKey = key;
        getFragment().page = 1;
        getData( 0 , 1 );
    }

    private void getData( final int status , int page ) {

        // The page is recorded before the request goes out. For example, requesting page 2 sets
        // pageNum to 2, and the fragment's page stays 2 until a successful response raises it to
        // 3. Any load-more triggered in between sees 2 > 2 as false and is skipped.
        pageNum = page;
        HashMap< String , String > paramsMap = new HashMap<>( );
        // The hosting activity must be a BaseActivity, or this cast throws ClassCastException.
        paramsMap.put( "userid" , (( BaseActivity ) getActivity()).getUserID() );
        paramsMap.put( "page" , page + "" );
        paramsMap.put( "keyword" , searchKey );
        paramsMap.put( "showpraises" , "0" );
        paramsMap.put( "showcomments" , "1" );
        paramsMap.put( "pagesize" , Constant.pageSize + "" );
        // memberid is sent only on a home page, which is also the only case that uses the
        // HOME_PAGE_DYNAMIC endpoint.
        if ( getFragment().isHomePage){
            paramsMap.put( "memberid" , getFragment().userId);
        }

        OkHttpHelper.getInstance().getX( getFragment().isHomePage ? HttpUtil.HOME_PAGE_DYNAMIC
                : HttpUtil.SEARCH_TOPIC , paramsMap , getActivity() , new CompleteNewNetCallback< String >( String.class ) {
            @Override
            public void onSuccess(Response response , String result) {
                // A refresh replaces the list, while a load-more appends to it.
                if ( status == 0 )
                    getFragment().mListData.clear();
                SearchTopicBean searchTopicBean = FastJsonUtil.getObject(result, SearchTopicBean.class);
                if (searchTopicBean != null && searchTopicBean.getItems() != null && searchTopicBean.getItems().size() > 0) {
                    // The items are serialized back to JSON and parsed again as TopicBean objects,
                    // which turns the bean's items into a typed list.
                    String userStr = FastJsonUtil.toJSONString( searchTopicBean.getItems() );
                    List< TopicBean > topicBeanList = FastJsonUtil.getList(userStr, TopicBean.class);
                    getFragment().mListData.addAll( topicBeanList );
                    // page advances only when at least one item arrived. After an empty page, page
                    // equals pageNum, so load-more stays blocked until the next refresh.
                    getFragment().page++;
                }

                // The adapter is notified even when nothing was parsed, so a cleared list is
                // redrawn as empty.
                getFragment().mAdapter.notifyDataSetChanged();
                try{
                    // Any exception from the empty-state view is ignored, so the refresh indicator
                    // below is still stopped.
                    getFragment().mNotData.setData( NoDataView.NotData.NOT_DATA );
                    getFragment().mNotData.visible( getFragment().mListData );
                }catch (Exception e){}
                // The status picks which indicator to stop: 0 stops the refresh, anything else
                // stops the load-more.
                try {
                    if ( status == 0 )
                        getFragment().mSlLayout.finishRefresh();
                    else
                        getFragment().mSlLayout.finishLoadmore();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request , Exception e) {
                toast( e.getMessage() );
                try {
                    if ( status == 0 )
                        getFragment().mSlLayout.finishRefresh();
                    else {
                        getFragment().mSlLayout.finishLoadmore();
                        // A failed load-more winds pageNum back by one. For example, a request for
                        // page 3 fails and pageNum becomes 2, while the fragment's page is still
                        // 3. Because 3 > 2, the next load-more retries page 3.
                        pageNum = page - 1;
                    }
                }catch (Exception e1){e1.printStackTrace();}
            }
        } );
    }


    @Override
    protected void initListener() {
        getFragment().mMyRc.setPageSize( Constant.pageSize + 5 ).setOnScroll( new XRecyclerView.OnXScrollCallBackListener( ) {
            @Override
            public void OnScroll(RecyclerView view , int dx , int dy) {
                LinearLayoutManager linearLayoutManager = ( LinearLayoutManager ) getFragment().mMyRc.getLayoutManager();
                int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastItem = linearLayoutManager.findLastVisibleItemPosition();

                // A negative play position is taken to mean nothing is playing.
                if ( GSYVideoManager.instance().getPlayPosition() >= 0 ) {//播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();

                    // Playback is released only for videos that carry the "DynamicAdapter" tag and
                    // sit outside the visible rows. For example, with rows 4 to 8 visible and
                    // position 2 playing, the video is released.
                    if ( GSYVideoManager.instance().getPlayTag().equals( "DynamicAdapter" ) &&//对应的播放列表TAG
                            ( position < firstItem || position > lastItem ) ) {//当前播放的位置
                        // A video in full-screen mode keeps playing even after its row has
                        // scrolled away.
                        if ( !GSYVideoManager.isFullState( getActivity() ) ) {
                            GSYVideoManager.releaseAllVideos();
                            // The list is redrawn so the released row shows its idle state again.
                            getFragment().mAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        } ).loadMore( new OnCallBackListener( ) {
            @Override
            public void callBack(Object o) {
                // Loads more only when page is not 1 and has moved past the page of the latest
                // request; a page of 1 means nothing has loaded yet.
                if (getFragment().page != 1 && getFragment().page > pageNum )
                    getData( 1 , getFragment().page );
            }
        } );


        // A delete request sends the topic's id together with the user id taken from the fragment.
        getFragment().mAdapter.setOnTopicBeanDeleteListener( new DynamicAdapter.TopicBeanDeleteListener( ) {
            @Override
            public void onTopicBeanDeleteClick(TopicBean topicBean) {
                 deleteTopic( topicBean.getTopicId() , fragment.getUserID() );
            }
        } );
    }

    /**
     * Posts the delete request. On success it removes the topic locally; otherwise it shows the
     * server's message. The list and the empty view are refreshed in either case.
     */
    private void deleteTopic(final String topicID , final String userId ) {
        HashMap<String,String> map = new HashMap<>();
        map.put( "userid",  userId);
        map.put( "topicid",  topicID);
        OkHttpHelper.getInstance().post("https://www.dance-app.example/api/topic/delete", map, DynamicHttp.this, new CompleteCallback<StringResponse>(StringResponse.class) {
            @Override
            public void onComplete(Response response, StringResponse entity) {
                if(entity.isSuccess() && getFragment().mListData != null){

                    // Removing through the Iterator avoids the ConcurrentModificationException
                    // that removing from the list inside a for-each loop would throw.
                    for(Iterator< TopicBean > iterator = getFragment().mListData.iterator(); iterator.hasNext(); ) {
                        TopicBean topicBean = iterator.next();
                        // Every entry with a matching id is removed, duplicates included.
                        if ( topicBean.getTopicId().equals( topicID ) )
                            iterator.remove();
                    }

                }else {
                    toast(entity.getMessage());
                }

                getFragment().mAdapter.notifyDataSetChanged();
                getFragment().mNotData.visible(getFragment().mListData);
                getFragment().mNotData.setData(NoDataView.NotData.NOT_DATA);
            }
        });
    }
}
