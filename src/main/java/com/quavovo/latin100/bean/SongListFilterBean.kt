package com.quavovo.latin100.bean

//歌单跟歌曲页的筛选条件
data class SongListFilterBean(
    val series: List<Sery>,
    val year: List<Year>
)
