/*
 * Searches course periods by keyword and pages them into a PeriodNewFragment. Refresh requests
 * page 1 and replaces the list, while load-more requests the fragment's current page and appends.
 * The fragment's page advances after each successful response. The hosting activity must be a
 * SearchNewActivity, because the user id is read from it.
 */
package com.quavovo.latin100.activity.mall.httprequest;

import androidx.fragment.app.Fragment;

import com.quavovo.latin100.activity.SearchNewActivity;
import com.quavovo.latin100.activity.fragment.PeriodNewFragment;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp;
import com.quavovo.latin100.bean.PeriodListResponse;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.RclViewHelp;

import java.util.HashMap;

import okhttp3.Response;

public class PeriodHttp extends OnBaseFragmentHttp<PeriodNewFragment> {

    private int pageNum = 1 , listSize;
    private String key;

    public PeriodHttp( ) {
    }

    @Override
    public void getHttp(Fragment frag , Object... parameters) {
        super.getHttp(frag , parameters);

        RclViewHelp.initRcLmVertical( getContext(), getFragment().mMyRc , getFragment().mSlLayout
                , getFragment().mAdapter, new RclViewHelp.OnMyRefreshListener( ) {
                    @Override
                    public void onRefresh(int status) {
                        // Refresh resets the fragment's page and explicitly requests page 1.
                        // Load-more requests whatever page the last success left behind.
                        if ( status==0 )
                            getFragment().page = 1;
                        getList( status , status == 0 ? 1 : getFragment().page );
                    }
                } );
    }


    public void setSearchData(String key){
        this.key = key;
    }

    /**
     * Stores the keyword and reloads from page 1 with status 0.
     */
    public void refush(String key ) {
        this.key = key;
        getFragment().page = 1;
        getList( 0 , 1 );
    }

    private void getList(final int staust, final int page) {
        // The requested page is kept in pageNum, which the load-more check compares against.
        pageNum = page;
        HashMap< String , String > paramsMap = new HashMap<>( );

        paramsMap.put( "page" , page + "" );
        // The cast requires the hosting activity to be a SearchNewActivity, or it throws
        // ClassCastException.
        paramsMap.put( "userid" , (( SearchNewActivity ) getActivity() ).getUserID() );
        paramsMap.put( "keyword" , key );
        OkHttpHelper.getInstance( ).get(  "https://www.dance-app.example/api/period/course_list" , paramsMap , PeriodHttp.this ,
                new CompleteCallback< PeriodListResponse >( PeriodListResponse.class ) {
                    @Override
                    public void onComplete(Response response , PeriodListResponse entity) {
                        // A refresh clears the list before the success check, so a failed refresh
                        // leaves the list empty.
                        if ( staust == 0 )
                            getFragment().mListData.clear();
                        if ( entity.isSuccess() ) {
                            getFragment().mListData.addAll( entity.getData().getItems() );
                            if (getFragment().page == 1 )
                                listSize = getFragment().mListData.size();
                            // page advances on every successful response, even one with no items.
                            getFragment().page++;
                        }
                        getFragment().mAdapter.notifyDataSetChanged();
                        if ( staust == 0 )
                            getFragment().mSlLayout.finishRefresh( );
                        else
                            getFragment().mSlLayout.finishLoadmore( );
                    }
                }
        );
    }

    @Override
    protected void initListener() {
        getFragment().mMyRc.setPageSize( Constant.pageSize + 5 )
                .loadMore( new OnCallBackListener( ) {
                    @Override
                    public void callBack(Object o) {

                        // Load-more requests the fragment's current page with status 1 whenever
                        // page is no longer 1. While page is still 1, pageNum is at least 1 as
                        // well, so nothing is requested.
                        if (getFragment().page != 1 || getFragment().page > pageNum ) {
                            getList( 1 , getFragment().page );
                        }
                    }
                } );
    }
}
