/*
 * Declares the network calls of the adventure feature: activity topics and comments, messages,
 * filters, chat, settings, dynamics and friend relations. Every method takes the same three
 * things: an RxJava CompositeDisposable, a request object from the request package, and an
 * observer typed by the response bean the caller expects. No method returns a value, so results
 * reach the caller only through the observer. The interface fixes no call order between methods.
 */
package com.syvovan.palmmetro.service.adventure

import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleListBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleListObserver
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

import io.reactivex.disposables.CompositeDisposable

/**
 * 奇遇
 */
interface AdventureServiceInterface {

    /**
     * Hands back AdventureOfficialEvent items through a list-bean observer.
     * getAdventureActivityInfo reuses the same AdventureOfficialEvent type for a single bean, so
     * list rows and the detail screen share one model.
     */
    fun getOfficialActivityList(disposable: CompositeDisposable, request: GetAdventureOfficialActivityListRequest, baseObserver: MovieSimpleListBeanObserver<AdventureOfficialEvent>)

    /**
     * This is the only method whose observer takes two type arguments: the element
     * AdventureActivityTopic and the wrapper AdventureActivityTopicResponse of that element. An
     * implementation must feed the observer that wrapper type, not a bare list or the
     * single-parameter list observer the other list calls use.
     */
    fun getAdventureActivityTopicList(disposable: CompositeDisposable, request: GetAdventureActivityTopicListRequest, baseObserver: MovieSimpleListObserver<AdventureActivityTopic, AdventureActivityTopicResponse<AdventureActivityTopic>>)

    /**
     * Returns the created AdventureActivityTopic. That is the same type as the topic list's
     * elements, so a caller can put the result straight into a list it already holds.
     */
    fun publishAdventureActivityTopic(disposable: CompositeDisposable, request: PublishAdventureActivityTopicRequest, baseObserver: MovieBeanObserver<AdventureActivityTopic>)

    /**
     * Returns an AdventureActivityTopicComment, the same element type that
     * getAdventureActivityTopicCommentList delivers.
     */
    fun publishAdventureActivityTopicComment(disposable: CompositeDisposable, request: PublishAdventureActivityTopicCommentRequest, baseObserver: MovieBeanObserver<AdventureActivityTopicComment>)

    /**
     * One request type covers praise of both a topic and a comment, so the request's contents, not
     * the method, choose the target. Only a ResponseSuccessBean comes back, and no updated count
     * is returned.
     */
    fun praiseAdventureActivityTopicOrComment(disposable: CompositeDisposable, request: PraiseAdventureActivityTopicOrCommentRequest, baseObserver: MovieBeanObserver<ResponseSuccessBean>)

    /**
     * Like praise, one request serves both topics and comments. Keep it apart from
     * deleteAdventureMessageOrAdventureActivityTopic, which takes a different request class.
     */
    fun deleteAdventureActivityTopicOrComment(disposable: CompositeDisposable, request: DeleteAdventureActivityTopicOrCommentRequest, baseObserver: MovieBeanObserver<ResponseSuccessBean>)

    /**
     * Comment lists use the single-parameter list-bean observer, unlike the topic list, which has
     * its own wrapper type.
     */
    fun getAdventureActivityTopicCommentList(disposable: CompositeDisposable, request: GetAdventureActivityTopicCommentListRequest, baseObserver: MovieSimpleListBeanObserver<AdventureActivityTopicComment>)

    /**
     * This overlaps with deleteAdventureActivityTopicOrComment for topics. Which endpoint a topic
     * delete goes through depends only on which request class the caller builds.
     */
    fun deleteAdventureMessageOrAdventureActivityTopic(
        disposable: CompositeDisposable,
        request: DeleteAdventureMessageOrAdventureActivityTopicRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    )

    /**
     * Yields a single AdventureInviteAwardRecommend through the ordinary bean observer.
     */
    fun getInviteAwardRecommend(
        disposable: CompositeDisposable,
        request: GetAdventureInviteAwardRecommendRequest,
        baseObserver: MovieBeanObserver<AdventureInviteAwardRecommend>
    )

    /**
     * Uses MovieSimpleBeanObserver where most single-object calls here use MovieBeanObserver. An
     * implementation has to deliver through the observer kind the signature names.
     */
    fun getAdventureActivityInfo(
        disposable: CompositeDisposable,
        request: GetAdventureActivityInfoRequest,
        baseObserver: MovieSimpleBeanObserver<AdventureOfficialEvent>
    )

    /**
     * The result type is spelled SendAdventureMessageReslut. Callers and implementations must use
     * that exact name.
     */
    fun sendMessage(disposable: CompositeDisposable, request: SendMessageToAdventureRequest, baseObserver: MovieBeanObserver<SendAdventureMessageReslut>)

    /**
     * Fetches one AdventureMessage per call, not a list.
     */
    fun getMessage(
        disposable: CompositeDisposable,
        request: GetAdventureMessageRequest,
        baseObserver: MovieBeanObserver<AdventureMessage>
    )

    /**
     * Returns an AdventureSendAndReceiveStatus bean, separate from the message fetch.
     */
    fun getAdventureSendAndReceiveStatus(
        disposable: CompositeDisposable,
        request: GetAdventureSendAndReceiveStatusRequest,
        baseObserver: MovieBeanObserver<AdventureSendAndReceiveStatus>
    )

    /**
     * Unlike the other members, this method name ends in "Request". Callers must use it exactly as
     * spelled.
     */
    fun changeMessagePraiseStatusRequest(
        disposable: CompositeDisposable,
        request: ChangeMessagePraiseStatusRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    )

    /**
     * This is the write half of a pair with getMsgFilterCondition. Saving returns only a
     * ResponseSuccessBean, so a caller that needs the stored conditions must read them back.
     */
    fun saveMsgFilterCondition(
        disposable: CompositeDisposable,
        request: SaveMsgFilterConditionRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    )

    /**
     * This is the read half of the filter pair. The conditions come back as a plain List of
     * AdventureFilter inside a bean observer, not through a list observer.
     */
    fun getMsgFilterCondition(
        disposable: CompositeDisposable,
        request: GetMsgFilterConditionRequest,
        baseObserver: MovieBeanObserver<List<AdventureFilter>>
    )

    /**
     * The list here is wrapped in MovieSimpleBeanObserver rather than a list-bean observer, so
     * paging-style list handling does not apply to it.
     */
    fun getAutoFriendList(disposable: CompositeDisposable, request: GetAutoFriendListRequest, baseObserver: MovieSimpleBeanObserver<List<AutoFriendBean>>)

    /**
     * Returns a single ChatAskQuestion bean.
     */
    fun getChatAskQuestion(disposable: CompositeDisposable, request: GetChatAskQuestionRequest, baseObserver: MovieBeanObserver<ChatAskQuestion>)

    /**
     * A chat sync reports only a ResponseSuccessBean and carries no synced messages back.
     */
    fun syncChatMsg(disposable: CompositeDisposable, request: SyncChatMsgRequest, baseObserver: MovieBeanObserver<ResponseSuccessBean>)

    /**
     * The chat list is delivered as AdventureUser items, one per chat partner type rather than per
     * message.
     */
    fun getChatList(disposable: CompositeDisposable, request: GetChatListRequest, baseObserver: MovieSimpleListBeanObserver<AdventureUser>)

    /**
     * Setting a value and checking the setting status both answer with ResponseSuccessBean. The
     * interface gives them no typed result to tell apart.
     */
    fun setAdventureSetting(disposable: CompositeDisposable, request: SetAdventureSettingRequest, baseObserver: MovieBeanObserver<ResponseSuccessBean>)

    /**
     * Returns a TaskCommand bean.
     */
    fun getTaskCommand(disposable: CompositeDisposable, request: GetTaskCommandRequest, baseObserver: MovieBeanObserver<TaskCommand>)

    /**
     * The status comes back as a ResponseSuccessBean, not as a dedicated status type.
     */
    fun checkSettingStatus(disposable: CompositeDisposable, request: CheckAdventureSettingStatusRequest, baseObserver: MovieBeanObserver<ResponseSuccessBean>)

    /**
     * The messages for the metro map arrive as a plain List of MetroMapAdventureMessage inside a
     * bean observer.
     */
    fun getMessageShowInMetroMap(disposable: CompositeDisposable, request: GetMessageShowInMetroMapRequest, baseObserver: MovieBeanObserver<List<MetroMapAdventureMessage>>)

    /**
     * One request class covers every operation on a dynamic, and the outcome is a
     * ResponseSuccessBean.
     */
    fun operationDynamic(disposable: CompositeDisposable, request: OperationDynamicRequest, baseObserver: MovieBeanObserver<ResponseSuccessBean>)

    /**
     * Dynamics use the single-parameter list-bean observer with UserDynamic elements.
     */
    fun getDynamicList(disposable: CompositeDisposable, request: GetDynamicListRequest, baseObserver: MovieSimpleListBeanObserver<UserDynamic>)

    /**
     * Returns the ids wrapped in a FriendIdList bean rather than a bare list.
     */
    fun getFriendIdList(disposable: CompositeDisposable, request: GetFriendIdListRequest, baseObserver: MovieBeanObserver<FriendIdList>)

    /**
     * Returns a VoiceCallPermission bean.
     */
    fun getVoiceCallPermission(disposable: CompositeDisposable, request: GetVoiceCallPermissionRequest, baseObserver: MovieBeanObserver<VoiceCallPermission>)

    /**
     * The request parameter is named relationRequest here, unlike the others. Any call using named
     * arguments must use that name.
     */
    fun getFriendRelation(
        disposable: CompositeDisposable,
        relationRequest: GetFriendRelationRequest,
        baseObserver: MovieBeanObserver<FriendRelation>
    )

    /**
     * Unlike most write calls here, it answers with a typed ChangeFriendRelationStatus rather than
     * a ResponseSuccessBean.
     */
    fun changeFriendRelation(
        disposable: CompositeDisposable,
        request: ChangeFriendRelationRequest,
        baseObserver: MovieBeanObserver<ChangeFriendRelationStatus>
    )

    /**
     * Setting a remark name returns only ResponseSuccessBean. getRemarkNameForMe is a separate
     * read with its own result type.
     */
    fun setRemarkName(disposable: CompositeDisposable, request: SetUserRemarkNameRequest, baseObserver: MovieBeanObserver<ResponseSuccessBean>)

    /**
     * Returns a RemarkNameForMe bean, a different type from what setRemarkName accepts.
     */
    fun getRemarkNameForMe(disposable: CompositeDisposable, request: GetUserRemarkNameForMeRequest, baseObserver: MovieBeanObserver<RemarkNameForMe>)

}
