/*
 * Implements AdventureServiceInterface as a thin pass-through to a remote API. Each method asks
 * MovieRetrofitUtil.createApi for an AdventureInterface, calls the matching method on it with the
 * caller's request object, and passes the resulting observable to HttpUtils.request along with the
 * caller's CompositeDisposable and observer. The class keeps no state, so the methods have no
 * required call order and do not depend on each other. Every method returns Unit, so a result can
 * reach the caller only through the observer it passed in. The CompositeDisposable is forwarded
 * without being touched here.
 */
package com.syvovan.palmmetro.service.adventure

import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieRetrofitUtil
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleListBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleListObserver
import com.syvovan.network.HttpUtils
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
 * Has no fields, so nothing carries over from one call to the next. Each method builds its own
 * AdventureInterface through createApi instead of keeping one in a field. Every override signature
 * must stay identical to AdventureServiceInterface, so changing a request or observer type means
 * editing the interface as well.
 */
class AdventureServiceImpl : AdventureServiceInterface {
    /**
     * Sends a GetTaskCommandRequest and delivers a TaskCommand to a MovieBeanObserver. Every
     * method below follows the same three steps: build the API, call the endpoint method, and
     * forward the result to HttpUtils.request.
     */
    override fun getTaskCommand(
        disposable: CompositeDisposable,
        request: GetTaskCommandRequest,
        baseObserver: MovieBeanObserver<TaskCommand>
    ) {
        // createApi runs on every call with the AdventureInterface class. Any reuse of the built
        // API object therefore has to happen inside MovieRetrofitUtil, not here.
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getTaskCommand(request)
        // This is the only place the observable and the observer meet. If this call were dropped,
        // nothing in this method would ever hand the observer to anything, so it would receive
        // nothing.
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Forwards a SetAdventureSettingRequest; the caller's observer is typed for a
     * ResponseSuccessBean, the plain success reply many write calls here share.
     */
    override fun setAdventureSetting(
        disposable: CompositeDisposable,
        request: SetAdventureSettingRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .setAdventureSetting(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Passes one request type that covers both messages and activity topics. Which one is deleted
     * depends on the request's contents; this method does not inspect them.
     */
    override fun deleteAdventureMessageOrAdventureActivityTopic(
        disposable: CompositeDisposable,
        request: DeleteAdventureMessageOrAdventureActivityTopicRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .deleteAdventureMessageOrAdventureActivityTopic(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Uses MovieSimpleListBeanObserver<UserDynamic>, a list-style observer, unlike the single-bean
     * observers used by the calls above.
     */
    override fun getDynamicList(
        disposable: CompositeDisposable,
        request: GetDynamicListRequest,
        baseObserver: MovieSimpleListBeanObserver<UserDynamic>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getDynamicList(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * The override's name ends in Request, but the endpoint it calls is changeMessagePraiseStatus.
     * Search for the endpoint under that shorter name.
     */
    override fun changeMessagePraiseStatusRequest(
        disposable: CompositeDisposable,
        request: ChangeMessagePraiseStatusRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .changeMessagePraiseStatus(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * The observer's type argument is a List<MetroMapAdventureMessage> wrapped in
     * MovieBeanObserver. The list arrives as one bean, not through a list observer.
     */
    override fun getMessageShowInMetroMap(
        disposable: CompositeDisposable,
        request: GetMessageShowInMetroMapRequest,
        baseObserver: MovieBeanObserver<List<MetroMapAdventureMessage>>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getMessageShowInMetroMap(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Sends an OperationDynamicRequest and reports the outcome as a ResponseSuccessBean. The kind
     * of operation is carried entirely by the request object.
     */
    override fun operationDynamic(
        disposable: CompositeDisposable,
        request: OperationDynamicRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .operationDynamic(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * The request type is GetUserRemarkNameForMeRequest, while the endpoint and result use the
     * shorter RemarkNameForMe naming.
     */
    override fun getRemarkNameForMe(
        disposable: CompositeDisposable,
        request: GetUserRemarkNameForMeRequest,
        baseObserver: MovieBeanObserver<RemarkNameForMe>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getRemarkNameForMe(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Write counterpart of getRemarkNameForMe. It takes a SetUserRemarkNameRequest and reports
     * only a ResponseSuccessBean, not the stored name.
     */
    override fun setRemarkName(
        disposable: CompositeDisposable,
        request: SetUserRemarkNameRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .setRemarkName(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Uses MovieSimpleBeanObserver carrying a List<AutoFriendBean>. This is a third observer
     * shape, distinct from both MovieBeanObserver and the list observers.
     */
    override fun getAutoFriendList(
        disposable: CompositeDisposable,
        request: GetAutoFriendListRequest,
        baseObserver: MovieSimpleBeanObserver<List<AutoFriendBean>>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getAutoFriendList(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Returns a FriendIdList bean through MovieBeanObserver rather than a raw list. Any unpacking
     * of ids happens in the caller's observer.
     */
    override fun getFriendIdList(
        disposable: CompositeDisposable,
        request: GetFriendIdListRequest,
        baseObserver: MovieBeanObserver<FriendIdList>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getFriendIdList(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * The observer receives the AdventureActivityTopicComment produced by publishing, not just a
     * success flag. Callers can therefore use the returned comment directly.
     */
    override fun publishAdventureActivityTopicComment(
        disposable: CompositeDisposable,
        request: PublishAdventureActivityTopicCommentRequest,
        baseObserver: MovieBeanObserver<AdventureActivityTopicComment>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .publishAdventureActivityTopicComment(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Like the comment variant above, this reports the created AdventureActivityTopic itself
     * through the caller's MovieBeanObserver.
     */
    override fun publishAdventureActivityTopic(
        disposable: CompositeDisposable,
        request: PublishAdventureActivityTopicRequest,
        baseObserver: MovieBeanObserver<AdventureActivityTopic>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .publishAdventureActivityTopic(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Delivers an AdventureOfficialEvent through MovieSimpleBeanObserver. getOfficialActivityList
     * further down returns the same type through a list observer.
     */
    override fun getAdventureActivityInfo(
        disposable: CompositeDisposable,
        request: GetAdventureActivityInfoRequest,
        baseObserver: MovieSimpleBeanObserver<AdventureOfficialEvent>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getAdventureActivityInfo(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Pairs with deleteAdventureMessageOrAdventureActivityTopic above. This variant takes its own
     * request type covering topics or comments and also replies with ResponseSuccessBean.
     */
    override fun deleteAdventureActivityTopicOrComment(
        disposable: CompositeDisposable,
        request: DeleteAdventureActivityTopicOrCommentRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .deleteAdventureActivityTopicOrComment(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * One request type serves praise on both topics and comments, and the reply is a
     * ResponseSuccessBean. This is separate from changeMessagePraiseStatusRequest, which targets
     * messages.
     */
    override fun praiseAdventureActivityTopicOrComment(
        disposable: CompositeDisposable,
        request: PraiseAdventureActivityTopicOrCommentRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .praiseAdventureActivityTopicOrComment(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * The only call here whose observer takes two type arguments: the element
     * AdventureActivityTopic and the wrapper AdventureActivityTopicResponse. Both must match what
     * the endpoint's observable carries.
     */
    override fun getAdventureActivityTopicList(
        disposable: CompositeDisposable,
        request: GetAdventureActivityTopicListRequest,
        baseObserver: MovieSimpleListObserver<AdventureActivityTopic, AdventureActivityTopicResponse<AdventureActivityTopic>>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getAdventureActivityTopicList(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Comment pages come through MovieSimpleListBeanObserver<AdventureActivityTopicComment>, the
     * same list observer shape used by getDynamicList.
     */
    override fun getAdventureActivityTopicCommentList(
        disposable: CompositeDisposable,
        request: GetAdventureActivityTopicCommentListRequest,
        baseObserver: MovieSimpleListBeanObserver<AdventureActivityTopicComment>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getAdventureActivityTopicCommentList(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * The override is named getMessage and forwards a GetAdventureMessageRequest. The caller
     * receives a single AdventureMessage bean.
     */
    override fun getMessage(
        disposable: CompositeDisposable,
        request: GetAdventureMessageRequest,
        baseObserver: MovieBeanObserver<AdventureMessage>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getMessage(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Delivers an AdventureSendAndReceiveStatus bean through MovieBeanObserver. The request object
     * alone decides what is queried.
     */
    override fun getAdventureSendAndReceiveStatus(
        disposable: CompositeDisposable,
        request: GetAdventureSendAndReceiveStatusRequest,
        baseObserver: MovieBeanObserver<AdventureSendAndReceiveStatus>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getAdventureSendAndReceiveStatus(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * The override drops the Adventure prefix used by its request type
     * GetAdventureInviteAwardRecommendRequest, but forwards that request unchanged.
     */
    override fun getInviteAwardRecommend(
        disposable: CompositeDisposable,
        request: GetAdventureInviteAwardRecommendRequest,
        baseObserver: MovieBeanObserver<AdventureInviteAwardRecommend>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getInviteAwardRecommend(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * The list form of the AdventureOfficialEvent data that getAdventureActivityInfo returns as a
     * single bean.
     */
    override fun getOfficialActivityList(
        disposable: CompositeDisposable,
        request: GetAdventureOfficialActivityListRequest,
        baseObserver: MovieSimpleListBeanObserver<AdventureOfficialEvent>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getOfficialActivityList(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Chat entries arrive as AdventureUser items through MovieSimpleListBeanObserver, not as a
     * dedicated chat type.
     */
    override fun getChatList(
        disposable: CompositeDisposable,
        request: GetChatListRequest,
        baseObserver: MovieSimpleListBeanObserver<AdventureUser>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getChatList(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * A write call whose only reply is ResponseSuccessBean. Any synced chat data must be read back
     * through other calls.
     */
    override fun syncChatMsg(
        disposable: CompositeDisposable,
        request: SyncChatMsgRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .syncChatMsg(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Unlike most write calls here, this replies with a ChangeFriendRelationStatus bean instead of
     * ResponseSuccessBean.
     */
    override fun changeFriendRelation(
        disposable: CompositeDisposable,
        request: ChangeFriendRelationRequest,
        baseObserver: MovieBeanObserver<ChangeFriendRelationStatus>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .changeFriendRelation(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * The parameter is named relationRequest instead of request, but it is passed through
     * unchanged just like the other request arguments.
     */
    override fun getFriendRelation(
        disposable: CompositeDisposable,
        relationRequest: GetFriendRelationRequest,
        baseObserver: MovieBeanObserver<FriendRelation>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getFriendRelation(relationRequest)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Returns a VoiceCallPermission bean through MovieBeanObserver. This method itself makes no
     * decision about permission.
     */
    override fun getVoiceCallPermission(
        disposable: CompositeDisposable,
        request: GetVoiceCallPermissionRequest,
        baseObserver: MovieBeanObserver<VoiceCallPermission>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getVoiceCallPermission(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Forwards a GetChatAskQuestionRequest and hands the caller a ChatAskQuestion bean.
     */
    override fun getChatAskQuestion(
        disposable: CompositeDisposable,
        request: GetChatAskQuestionRequest,
        baseObserver: MovieBeanObserver<ChatAskQuestion>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getChatAskQuestion(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * The saved condition is read back by getMsgFilterCondition below. This call only reports
     * ResponseSuccessBean.
     */
    override fun saveMsgFilterCondition(
        disposable: CompositeDisposable,
        request: SaveMsgFilterConditionRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .saveMsgFilterCondition(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Returns the stored conditions as a List<AdventureFilter> inside MovieBeanObserver. It is the
     * read side of saveMsgFilterCondition.
     */
    override fun getMsgFilterCondition(
        disposable: CompositeDisposable,
        request: GetMsgFilterConditionRequest,
        baseObserver: MovieBeanObserver<List<AdventureFilter>>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .getMsgFilterCondition(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * The request type comes from the request.message subpackage, the only import from there. The
     * reply type is spelled SendAdventureMessageReslut and must be used exactly as written.
     */
    override fun sendMessage(
        disposable: CompositeDisposable,
        request: SendMessageToAdventureRequest,
        baseObserver: MovieBeanObserver<SendAdventureMessageReslut>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .sendMessage(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }

    /**
     * Despite being a check, this call replies only with ResponseSuccessBean. Any status detail
     * has to be read from that bean in the caller's observer.
     */
    override fun checkSettingStatus(
        disposable: CompositeDisposable,
        request: CheckAdventureSettingStatusRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    ) {
        val observable = MovieRetrofitUtil.createApi(AdventureInterface::class.java)
            .checkSettingStatus(request)
        HttpUtils.request(observable, disposable, baseObserver)
    }
}
