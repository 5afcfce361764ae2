package com.syvovan.palmmetro.service.adventure

import com.syvovan.commonmodel.network.movie.MovieBaseListBean
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.palmmetro.service.adventure.request.ChangeFriendRelationRequest
import com.syvovan.palmmetro.service.adventure.request.ChangeMessagePraiseStatusRequest
import com.syvovan.palmmetro.service.adventure.request.CheckAdventureSettingStatusRequest
import com.syvovan.palmmetro.service.adventure.request.DeleteAdventureActivityTopicOrCommentRequest
import com.syvovan.palmmetro.service.adventure.request.DeleteAdventureMessageOrAdventureActivityTopicRequest
import com.syvovan.palmmetro.service.adventure.request.GetAdventureActivityInfoRequest
import com.syvovan.palmmetro.service.adventure.request.GetAdventureActivityTopicCommentListRequest
import com.syvovan.palmmetro.service.adventure.request.GetAdventureActivityTopicListRequest
import com.syvovan.palmmetro.service.adventure.request.GetAdventureInviteAwardRecommendRequest
import com.syvovan.palmmetro.service.adventure.request.GetAdventureMessageRequest
import com.syvovan.palmmetro.service.adventure.request.GetAdventureOfficialActivityListRequest
import com.syvovan.palmmetro.service.adventure.request.GetAdventureSendAndReceiveStatusRequest
import com.syvovan.palmmetro.service.adventure.request.GetAutoFriendListRequest
import com.syvovan.palmmetro.service.adventure.request.GetChatAskQuestionRequest
import com.syvovan.palmmetro.service.adventure.request.GetChatListRequest
import com.syvovan.palmmetro.service.adventure.request.GetDynamicListRequest
import com.syvovan.palmmetro.service.adventure.request.GetFriendIdListRequest
import com.syvovan.palmmetro.service.adventure.request.GetFriendRelationRequest
import com.syvovan.palmmetro.service.adventure.request.GetMessageShowInMetroMapRequest
import com.syvovan.palmmetro.service.adventure.request.GetMsgFilterConditionRequest
import com.syvovan.palmmetro.service.adventure.request.GetTaskCommandRequest
import com.syvovan.palmmetro.service.adventure.request.GetUserRemarkNameForMeRequest
import com.syvovan.palmmetro.service.adventure.request.GetVoiceCallPermissionRequest
import com.syvovan.palmmetro.service.adventure.request.OperationDynamicRequest
import com.syvovan.palmmetro.service.adventure.request.PraiseAdventureActivityTopicOrCommentRequest
import com.syvovan.palmmetro.service.adventure.request.PublishAdventureActivityTopicCommentRequest
import com.syvovan.palmmetro.service.adventure.request.PublishAdventureActivityTopicRequest
import com.syvovan.palmmetro.service.adventure.request.SaveMsgFilterConditionRequest
import com.syvovan.palmmetro.service.adventure.request.SetAdventureSettingRequest
import com.syvovan.palmmetro.service.adventure.request.SetUserRemarkNameRequest
import com.syvovan.palmmetro.service.adventure.request.SyncChatMsgRequest
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureRequest
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopic
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopicComment
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopicResponse
import com.syvovan.palmmetro.service.adventure.response.AdventureFilter
import com.syvovan.palmmetro.service.adventure.response.AdventureInviteAwardRecommend
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.palmmetro.service.adventure.response.AdventureOfficialEvent
import com.syvovan.palmmetro.service.adventure.response.AdventureSendAndReceiveStatus
import com.syvovan.palmmetro.service.adventure.response.AdventureUser
import com.syvovan.palmmetro.service.adventure.response.AutoFriendBean
import com.syvovan.palmmetro.service.adventure.response.ChangeFriendRelationStatus
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestion
import com.syvovan.palmmetro.service.adventure.response.FriendIdList
import com.syvovan.palmmetro.service.adventure.response.FriendRelation
import com.syvovan.palmmetro.service.adventure.response.MetroMapAdventureMessage
import com.syvovan.palmmetro.service.adventure.response.RemarkNameForMe
import com.syvovan.palmmetro.service.adventure.response.SendAdventureMessageReslut
import com.syvovan.palmmetro.service.adventure.response.TaskCommand
import com.syvovan.palmmetro.service.adventure.response.UserDynamic
import com.syvovan.palmmetro.service.adventure.response.VoiceCallPermission
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 冒险地铁接口
 */
interface AdventureInterface {
    /**
     * 检查冒险地铁设置状态
     */
    @POST("api/topic/checkset")
    fun checkSettingStatus(@Body request: CheckAdventureSettingStatusRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    /**
     * 冒险地铁开启接口
     */
    @POST("api/account/opentalk")
    fun setAdventureSetting(@Body request: SetAdventureSettingRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    /**
     * 获取好友关系
     */
    @POST("api/talk/isfriend")
    fun getFriendRelation(@Body relationRequestAdventure: GetFriendRelationRequest): Observable<MovieBaseResponse<FriendRelation>>

    /**
     * 获取地铁图上显示的冒险消息
     */
    @POST("api/talk/metrotalk")
    fun getMessageShowInMetroMap(@Body request: GetMessageShowInMetroMapRequest): Observable<MovieBaseResponse<List<MetroMapAdventureMessage>>>

    /**
     * 获取用户列表接口
     */
    @POST("api/talk/msgulist")
    fun getChatList(@Body requestAdventure: GetChatListRequest): Observable<MovieBaseResponse<MovieBaseListBean<AdventureUser>>>

    /**
     * 上传本机聊天消息
     * Path api/talk/upimmsg
     */
    @POST("api/talk/upimmsg")
    fun syncChatMsg(@Body requestAdventure: SyncChatMsgRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    /**
     * 我的好友的uid列表
     * Path: api/talk/myfrienduid
     */
    @POST("api/talk/myfrienduid")
    fun getFriendIdList(@Body requestAdventureRequest: GetFriendIdListRequest): Observable<MovieBaseResponse<FriendIdList>>

    /**
     * 查询推荐邀请有奖接口
     */
    @POST("api/talk/hotaward")
    fun getInviteAwardRecommend(@Body requestAdventureRequest: GetAdventureInviteAwardRecommendRequest): Observable<MovieBaseResponse<AdventureInviteAwardRecommend>>

    /**
     * 获取搜索条件列表
     * Path api/talk/getsearch
     */
    @POST("api/talk/getsearch")
    fun getMsgFilterCondition(@Body requestAdventure: GetMsgFilterConditionRequest): Observable<MovieBaseResponse<List<AdventureFilter>>>

    /**
     * 保存用户搜索条件
     * path api/talk/setsearch
     */
    @POST("api/talk/setsearch")
    fun saveMsgFilterCondition(@Body requestAdventure: SaveMsgFilterConditionRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    /**
     * 获取语音通话权限
     */
    @POST("api/talk/ytoken")
    fun getVoiceCallPermission(@Body requestAdventure: GetVoiceCallPermissionRequest): Observable<MovieBaseResponse<VoiceCallPermission>>

    /**
     * 改变好友关系
     */
    @POST("api/talk/dofriend")
    fun changeFriendRelation(@Body requestAdventure: ChangeFriendRelationRequest): Observable<MovieBaseResponse<ChangeFriendRelationStatus>>

    /**
     * 官方活动接口
     */
    @Headers("servid:1")
    @POST("api/huodong/dlist")
    fun getOfficialActivityList(@Body requestAdventure: GetAdventureOfficialActivityListRequest): Observable<MovieBaseResponse<MovieBaseListBean<AdventureOfficialEvent>>>

    /**
     * 官方活动详情接口
     */
    @Headers("servid:1")
    @POST("api/huodong/detail")
    fun getAdventureActivityInfo(@Body requestAdventureRequest: GetAdventureActivityInfoRequest): Observable<MovieBaseResponse<AdventureOfficialEvent>>

    /**
     * 获取话题列表
     */
    @POST("api/huodong/joinlist")
    fun getAdventureActivityTopicList(@Body requestAdventureRequest: GetAdventureActivityTopicListRequest): Observable<MovieBaseResponse<AdventureActivityTopicResponse<AdventureActivityTopic>>>

    /**
     * 发起话题或者跟帖
     */
    @POST("api/huodong/addjoin")
    fun publishAdventureActivityTopic(@Body requestAdventureRequest: PublishAdventureActivityTopicRequest): Observable<MovieBaseResponse<AdventureActivityTopic>>

    /**
     * 获取评论列表
     */
    @POST("api/huodong/commlist")
    fun getAdventureActivityTopicCommentList(@Body requestAdventureRequest: GetAdventureActivityTopicCommentListRequest): Observable<MovieBaseResponse<MovieBaseListBean<AdventureActivityTopicComment>>>

    /**
     * 点赞 取消点赞
     */
    @POST(" api/huodong/dopraise")
    fun praiseAdventureActivityTopicOrComment(@Body requestAdventureRequest: PraiseAdventureActivityTopicOrCommentRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    /**
     * 发布新的跟帖
     */
    @POST("api/huodong/addcomm")
    fun publishAdventureActivityTopicComment(@Body requestAdventureRequest: PublishAdventureActivityTopicCommentRequest): Observable<MovieBaseResponse<AdventureActivityTopicComment>>

    /**
     * 删除话题或者跟帖
     */
    @POST("api/huodong/delcomment")
    fun deleteAdventureActivityTopicOrComment(@Body requestAdventureRequest: DeleteAdventureActivityTopicOrCommentRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    /**
     * 删除提问/话题消息
     */
    @POST("api/mynews/delnews")
    fun deleteAdventureMessageOrAdventureActivityTopic(@Body request: DeleteAdventureMessageOrAdventureActivityTopicRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    /**
     * 获取聊天接口
     */

    @POST("api/talk/getmsg")
    fun getMessage(@Body request: GetAdventureMessageRequest): Observable<MovieBaseResponse<AdventureMessage>>

    /**
     * 发送聊天消息
     */

    @POST("api/talk/sendmsg")
    fun sendMessage(@Body request: SendMessageToAdventureRequest): Observable<MovieBaseResponse<SendAdventureMessageReslut>>

    /**
     * 改变赞状态
     */
    @POST("api/talk/praise")
    fun changeMessagePraiseStatus(@Body request: ChangeMessagePraiseStatusRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    /**
     * 其他用户动态
     */
    @POST("api/mynews/newslist")
    fun getDynamicList(@Body request: GetDynamicListRequest): Observable<MovieBaseResponse<MovieBaseListBean<UserDynamic>>>

    /**
     * 获取对自己的备注
     */
    @POST("api/account/marknamebyuid")
    fun getRemarkNameForMe(@Body request: GetUserRemarkNameForMeRequest): Observable<MovieBaseResponse<RemarkNameForMe>>

    /**
     * 动态操作
     */
    @POST("api/mynews/donews")
    fun operationDynamic(@Body request: OperationDynamicRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    /**
     * 设置备注名
     */
    @POST("api/account/setmarkname")
    fun setRemarkName(@Body setUserRemarkNameRequest: SetUserRemarkNameRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    /**
     * 获取关注列表
     */
    @POST("api/myshdow/ulist")
    fun getAutoFriendList(@Body requestAdventureRequest: GetAutoFriendListRequest): Observable<MovieBaseResponse<List<AutoFriendBean>>>

    /**
     * 获取任务授权
     */
    @POST("api/spshow/taskcp")
    fun getTaskCommand(@Body request: GetTaskCommandRequest): Observable<MovieBaseResponse<TaskCommand>>

    /**
     * 获取聊天提问数据
     */
    @POST("api/talk/getquestion")
    fun getChatAskQuestion(@Body requestAdventure: GetChatAskQuestionRequest): Observable<MovieBaseResponse<ChatAskQuestion>>

    /**
     * 获取收发者数量信息
     */
    @POST("api/talk/havetalknum")
    fun getAdventureSendAndReceiveStatus(@Body requestAdventureRequest: GetAdventureSendAndReceiveStatusRequest
    ): Observable<MovieBaseResponse<AdventureSendAndReceiveStatus>>
}
