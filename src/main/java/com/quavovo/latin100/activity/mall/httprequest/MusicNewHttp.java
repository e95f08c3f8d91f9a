/*
 * Searches music by keyword and pages the results into a MusicSearchFragment. A refresh clears the
 * list and requests page 1, while load-more requests the fragment's current page. Each successful
 * response appends its items and advances the page. pageNum records the page of the latest
 * request, so load-more waits until a successful response has moved the page past it.
 */
package com.quavovo.latin100.activity.mall.httprequest;

import androidx.fragment.app.Fragment;

import com.quavovo.latin100.activity.fragment.MusicSearchFragment;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp;
import com.quavovo.latin100.bean.MusicListResponse;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.views.NoDataView;

import java.util.HashMap;

import okhttp3.Response;

public class MusicNewHttp extends OnBaseFragmentHttp<MusicSearchFragment> {

    private int pageNum = 1 , listSize;
    private String key;

    public MusicNewHttp( ) {
    }

    @Override
    public void getHttp(Fragment frag , Object... parameters) {
        super.getHttp(frag , parameters);

        RclViewHelp.initRcLmVertical( getContext(), getFragment().mMyRc , getFragment().mSlLayout
                , getFragment().mAdapter, new RclViewHelp.OnMyRefreshListener( ) {
                    @Override
                    public void onRefresh(int status) {
                        // On refresh the list is cleared and redrawn right away, so old results
                        // disappear before the new request finishes.
                        if ( status==0 ) {
                            getFragment().mListData.clear();
                            getFragment().mAdapter.notifyDataSetChanged();
                            getFragment().page = 1;
                        }
                        getList( status , getFragment().page );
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
        // Recording the page here blocks a second load-more for the same page until this response
        // advances the fragment's page.
        pageNum = page;
        HashMap< String , String > paramsMap = new HashMap<>( );

        // Only the page and the keyword are sent. Unlike the other requests here, no page size
        // goes with it.
        paramsMap.put( "page" , page + "" );
        paramsMap.put( "keyword" , key );
        OkHttpHelper.getInstance( ).get( "https://www.dance-app.example/api/search/music" , paramsMap , MusicNewHttp.this ,
                new CompleteCallback< MusicListResponse >( MusicListResponse.class ) {
                    @Override
                    public void onComplete(Response response , MusicListResponse entity) {
                        // A refresh clears the list even when the response then fails, which
                        // leaves an empty list.
                        if ( staust == 0 )
                            getFragment().mListData.clear();
                        // page advances only on a successful response, so a failed load-more can
                        // be retried for the same page.
                        if ( entity.isSuccess() ) {
                            getFragment().mListData.addAll( entity.getData().getItems() );
                            if (getFragment().page == 1 )
                                listSize = getFragment().mListData.size();
                            getFragment().page++;
                        }
                        getFragment().mAdapter.notifyDataSetChanged();
                        // The empty view uses its SEARCH state and shows only when the list is
                        // empty.
                        getFragment().mNotData.setData( NoDataView.NotData.SEARCH );
                        getFragment().mNotData.visible( getFragment().mListData );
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

                        // Load-more is blocked until a first page has raised page above 1, and
                        // until page has moved past the page of the latest request.
                        if (getFragment().page != 1 && getFragment().page > pageNum ) {
                            getList( 1 , getFragment().page );
                        }

                    }
                } );
    }
}
