package com.syvovan.palmmetro.service.metro.request

import com.syvovan.commonmodel.network.movie.MovieBaseRequest

/**
 * ftype takes one of the TYPE_ constants below; source 0 returns a file URL, 1 returns the stored
 * file key.
 */
data class UploadFileRequest(
    val ftype:Int,//	int		文件类型 0:图片, 1音频, 2=视频	必填	0
    val source:Int=0,//	int		0=外链(成功退回结果是http格式的resfile路径);1=内链 (成功退回结果是上传成功文件key信息)	必填	0

    ): MovieBaseRequest(){
    /**
     * These values must match the ftype codes the server expects.
     */
    companion object{
        const val TYPE_PIC=0// 0:图片
        const val TYPE_VOICE=1// 1=音频
        const val TYPE_VEDIO=2// 2=视频
    }
}
