/*
 * Loads a paged video list into a MyLikeFragment. On a home page it lists a given user's videos;
 * otherwise it lists the current user's media for the fragment's id. getHttp connects refresh and
 * load-more and then loads page 1 at once. The fragment's page is also used as an end marker: a
 * full response advances it, and a short response sets it back to 1. While page is 1, load-more
 * does nothing.
 */
package com.quavovo.latin100.activity.mall.httprequest;

import androidx.fragment.app.Fragment;

import com.quavovo.latin100.activity.fragment.MyLikeFragment;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp;
import com.quavovo.latin100.bean.LikeOrNowPalyBean;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.views.NoDataView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class MyLikeHttp extends OnBaseFragmentHttp<MyLikeFragment> {


    public MyLikeHttp( ) {
    }

    @Override
    public void getHttp(Fragment frag , Object... parameters) {
        super.getHttp(frag , parameters);
        RclViewHelp.initRcLmVertical( getContext() , getFragment().mMyRc , getFragment().mSrLayout , getFragment().mAdapter ,
                new RclViewHelp.OnMyRefreshListener( ) {
                    @Override
                    public void onRefresh(int staust) {
                        // Refresh always restarts from page 1.
                        if ( staust == 0 )
                            getFragment().page = 1;
                        else if ( getFragment().page == 1 ) {
                            // The last page loaded was short: there is nothing more to load.
                            getFragment().mSrLayout.finishLoadmore();
                            return;
                        }
                        getList( staust );
                    }
                } );
        // The first page is requested as soon as the views are wired, without waiting for a
        // gesture.
        getFragment().page = 1;
        getList( 0 );

    }

    private void getList(final int staust) {

        // ConcurrentHashMap rejects null values, so the user id and the fragment's id must be
        // non-null here or put throws NullPointerException.
        Map< String , String > paramsMap = new ConcurrentHashMap<>( );
        paramsMap.put( "type" , "1" );
        // The two modes use different parameter names. A home page sends userid with the
        // fragment's userId; otherwise uid is sent with Constant.getUserID().
        paramsMap.put( getFragment().isHomePage ? "userid" : "uid" , getFragment().isHomePage ? getFragment().userId : Constant.getUserID() );
        paramsMap.put( "dance" ,getFragment().id);
        paramsMap.put( "page" , getFragment().page + "" );
        // The page size is named pagesize on a home page and limit otherwise, with the same value
        // in both cases.
        paramsMap.put( getFragment().isHomePage ? "pagesize" : "limit" , Constant.pageSize + "" );

        OkHttpHelper.getInstance( ).getX( getFragment().isHomePage ?
                        "https://www.dance-app.example/api/user/myvideolist" : "https://www.dance-app.example/api/Media/myList" ,
                paramsMap , new CompleteNewNetCallback< String >( String.class ) {

                    @Override
                    public void onSuccess(Response response , String result) {
                        LikeOrNowPalyBean likeOrNowPalyBean = FastJsonUtil.getObject(result, LikeOrNowPalyBean.class );

                        // A refresh clears successList before the new items are added.
                        if ( staust == 0 )
                            getFragment().successList.clear();
                        // isHomePage chooses which field is added: items on a home page, list
                        // otherwise.
                        if ( (likeOrNowPalyBean != null && likeOrNowPalyBean.getList() != null) || ( likeOrNowPalyBean != null && likeOrNowPalyBean.getItems() != null) ) {
                            getFragment().successList.addAll( fragment.isHomePage ? likeOrNowPalyBean.getItems() : likeOrNowPalyBean.getList() );
                            // page advances only when a full page of at least Constant.pageSize
                            // items arrived; a shorter page means the end, so page goes back to 1
                            // and load-more stays idle until the next refresh.
                            if ( likeOrNowPalyBean.getList() != null && (likeOrNowPalyBean.getList().size() >= Constant.pageSize) ||
                                    (likeOrNowPalyBean.getItems() != null && likeOrNowPalyBean.getItems().size() >= Constant.pageSize)  )
                                fragment.page++;
                            else
                                fragment.page = 1;
                        }

                        // The adapter and the indicators are updated even when the response could
                        // not be parsed.
                        getFragment().mAdapter.notifyDataSetChanged();
                        // The refresh layout and the empty view are used only when they are
                        // non-null.
                        if ( getFragment().mSrLayout != null ) {
                            if ( staust == 0 )
                                getFragment().mSrLayout.finishRefresh();
                            else
                                getFragment().mSrLayout.finishLoadmore();
                        }

                        if ( getFragment().mNoData != null ) {
                            getFragment().mNoData.visible( getFragment().successList );
                            getFragment().mNoData.setData( NoDataView.NotData.NOT_DATA );
                        }
                    }

                    @Override
                    public void onFailure(Request request , Exception e) {
                        // A failure leaves page unchanged, so the next load-more requests the same
                        // page again.
                        toast( e.getMessage() );
                        if ( getFragment().mSrLayout != null ) {
                            if ( staust == 0 )
                                getFragment().mSrLayout.finishRefresh();
                            else
                                getFragment().mSrLayout.finishLoadmore();
                        }

                        if ( getFragment().mNoData != null ) {
                            getFragment().mNoData.visible( getFragment().successList );
                            getFragment().mNoData.setData( NoDataView.NotData.NOT_DATA );
                        }
                    }
                } );

    }

    @Override
    protected void initListener() {
        // Here the recycler view is given exactly Constant.pageSize as its page size.
        getFragment().mMyRc.setPageSize( Constant.pageSize ).loadMore( new OnCallBackListener( ) {
            @Override
            public void callBack(Object o) {
                // Load-more is skipped while page is 1, meaning the last page loaded was short
                // or empty; with a page size of 10, a response of 7 items blocks any further
                // loading until the next refresh.
                if ( fragment.page == 1 )
                    return;
                // Status 1 makes the success handler append to the list and stop the load-more
                // indicator.
                getList( 1 );
            }
        } );
    }
}
