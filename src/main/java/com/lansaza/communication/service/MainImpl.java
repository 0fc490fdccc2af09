/*
 * Exposes the Main service operations by forwarding each call to one of fifteen collaborators,
 * which the SCA runtime injects through @Reference fields. Almost every method passes its argument
 * unchanged to the same-named method of one collaborator. It returns that collaborator's result
 * and lets its exceptions propagate. SyncContacts is different: it chains a contact sync and an
 * upload call, with timing logs around them. findTyPic turns failures into a null result, and the
 * two Jcqm lookups call the mapper directly. The class keeps no state beyond the injected
 * references and a logger, so its calls need no particular order.
 */
package com.lansaza.communication.service;

import com.lansaza.communication.bqdx.entity.FindTypeBean;
import com.lansaza.communication.bqdx.model.BqBean;
import com.lansaza.communication.bqdx.model.BqServSetBean;
import com.lansaza.communication.bqdx.model.BqTypeBean;
import com.lansaza.communication.bqdx.model.CollectBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.DownloadInBean;
import com.lansaza.communication.bqdx.model.GdBqBean;
import com.lansaza.communication.bqdx.model.GroupfindBean;
import com.lansaza.communication.bqdx.model.KeyfindBean;
import com.lansaza.communication.bqdx.model.LxrfindBean;
import com.lansaza.communication.bqdx.model.NewBqBean;
import com.lansaza.communication.bqdx.model.QzbqtypeBean;
import com.lansaza.communication.bqdx.model.QzbqtypeSelectBean;
import com.lansaza.communication.bqdx.model.SetQzBean;
import com.lansaza.communication.bqdx.model.WriteBqBean;
import com.lansaza.communication.bqdx.model.WritedelBean;
import com.lansaza.communication.bqdx.model.WritefindBean;
import com.lansaza.communication.bqdx.service.Bqdx;
import com.lansaza.communication.dxbg.entity.FindBgPicBean;
import com.lansaza.communication.dxbg.model.BGBean;
import com.lansaza.communication.dxbg.model.BGBeanNew;
import com.lansaza.communication.dxbg.model.BgAddSelfBean;
import com.lansaza.communication.dxbg.model.BgTalkBean;
import com.lansaza.communication.dxbg.model.DealBGMessageBean;
import com.lansaza.communication.dxbg.model.DxbgCountBean;
import com.lansaza.communication.dxbg.model.DxbgCountReqBean;
import com.lansaza.communication.dxbg.model.FindBGBean;
import com.lansaza.communication.dxbg.model.FindBGMessageBean;
import com.lansaza.communication.dxbg.model.FindBgCollBean;
import com.lansaza.communication.dxbg.model.FindBgGroupBean;
import com.lansaza.communication.dxbg.model.FindBgStateBean;
import com.lansaza.communication.dxbg.model.FindCxTypeBean;
import com.lansaza.communication.dxbg.model.FindTyPicBean;
import com.lansaza.communication.dxbg.model.FindTyTypeNewBean;
import com.lansaza.communication.dxbg.model.InsertMessageBean;
import com.lansaza.communication.dxbg.model.MessageBean;
import com.lansaza.communication.dxbg.model.MessageNewBean;
import com.lansaza.communication.dxbg.model.RecordInBean;
import com.lansaza.communication.dxbg.model.RecordOutBean;
import com.lansaza.communication.dxbg.model.SearchBGBean;
import com.lansaza.communication.dxbg.model.SelfBean;
import com.lansaza.communication.dxbg.model.StateSetBean;
import com.lansaza.communication.dxbg.service.Dxbg;
import com.lansaza.communication.dxfhq.entity.BWBean;
import com.lansaza.communication.dxfhq.entity.DelKeyWordBean;
import com.lansaza.communication.dxfhq.entity.DeleteFhqMessageBean;
import com.lansaza.communication.dxfhq.entity.FHQBean;
import com.lansaza.communication.dxfhq.entity.FhqWordsBean;
import com.lansaza.communication.dxfhq.entity.SearchFHQBean;
import com.lansaza.communication.dxfhq.entity.SelectNoticationBean;
import com.lansaza.communication.dxfhq.entity.SetFHQBean;
import com.lansaza.communication.dxfhq.entity.UpdateCloutStateBean;
import com.lansaza.communication.dxfhq.model.BWKTStateBean;
import com.lansaza.communication.dxfhq.model.FHQMessageBean;
import com.lansaza.communication.dxfhq.model.FhqStateBean;
import com.lansaza.communication.dxfhq.model.FhqTimeSetBean;
import com.lansaza.communication.dxfhq.model.FindFHQKeyWordBean;
import com.lansaza.communication.dxfhq.model.FindFHQMeassageBean;
import com.lansaza.communication.dxfhq.model.FindFhqYwStateBean;
import com.lansaza.communication.dxfhq.model.GetFhqRuleBean;
import com.lansaza.communication.dxfhq.model.GetFhqTimeBean;
import com.lansaza.communication.dxfhq.model.SelectFhqWordsBean;
import com.lansaza.communication.dxfhq.model.SendFhqMessageBean;
import com.lansaza.communication.dxfhq.model.SetBWKTState;
import com.lansaza.communication.dxfhq.model.UpdateNoticationBean;
import com.lansaza.communication.dxfhq.service.Dxfhq;
import com.lansaza.communication.dxhz.entity.AddHzBean;
import com.lansaza.communication.dxhz.entity.FindHzBean;
import com.lansaza.communication.dxhz.entity.FindHzLxrBean;
import com.lansaza.communication.dxhz.entity.FindHzQzBean;
import com.lansaza.communication.dxhz.entity.HzLxrSetBean;
import com.lansaza.communication.dxhz.entity.HzMessStateBean;
import com.lansaza.communication.dxhz.entity.HzYwSetBean;
import com.lansaza.communication.dxhz.entity.SetHzBean;
import com.lansaza.communication.dxhz.model.GroupqmBean;
import com.lansaza.communication.dxhz.model.HzBean;
import com.lansaza.communication.dxhz.model.HzYwztBean;
import com.lansaza.communication.dxhz.model.LxrSetFindBean;
import com.lansaza.communication.dxhz.model.StateBean;
import com.lansaza.communication.dxhz.serivce.Dxhz;
import com.lansaza.communication.dxmp.entity.FindQmTypeBean;
import com.lansaza.communication.dxmp.entity.FindWbInfoBean;
import com.lansaza.communication.dxmp.entity.MpqmInfoBean;
import com.lansaza.communication.dxmp.entity.MpqmPicBean;
import com.lansaza.communication.dxmp.entity.QmServiceKtBean;
import com.lansaza.communication.dxmp.entity.QmUserTypeBean;
import com.lansaza.communication.dxmp.entity.ServAuthBean;
import com.lansaza.communication.dxmp.entity.SetChangeTypeBean;
import com.lansaza.communication.dxmp.entity.SetQmTimeBean;
import com.lansaza.communication.dxmp.entity.SetSmartInterceptBean;
import com.lansaza.communication.dxmp.entity.SetWbInfoBean;
import com.lansaza.communication.dxmp.service.Dxmp;
import com.lansaza.communication.dxqm.entity.DXqmBean;
import com.lansaza.communication.dxqm.entity.HzQzMessageBean;
import com.lansaza.communication.dxqm.mapper.DxqmMapper;
import com.lansaza.communication.dxqm.model.DelqmBean;
import com.lansaza.communication.dxqm.model.FindJcqmMessageeReqBean;
import com.lansaza.communication.dxqm.model.FindJcqmMessageeRespBean;
import com.lansaza.communication.dxqm.model.FindJcqmTypeRespBean;
import com.lansaza.communication.dxqm.model.FindsetBean;
import com.lansaza.communication.dxqm.model.MediaDxqmBean;
import com.lansaza.communication.dxqm.model.MediaFileSizeBean;
import com.lansaza.communication.dxqm.model.Qmbean;
import com.lansaza.communication.dxqm.model.SetDefaultQmBean;
import com.lansaza.communication.dxqm.model.SetHzQzBean;
import com.lansaza.communication.dxqm.model.SetqmBean;
import com.lansaza.communication.dxqm.model.WriteqmBean;
import com.lansaza.communication.dxqm.service.Dxqm;
import com.lansaza.communication.dxzy.entity.FindZhTimeBean;
import com.lansaza.communication.dxzy.entity.ZhmessBean;
import com.lansaza.communication.dxzy.model.FindzhmessBean;
import com.lansaza.communication.dxzy.model.SetTimeBean;
import com.lansaza.communication.dxzy.model.SetZhTimeBean;
import com.lansaza.communication.dxzy.model.SetzhuserBean;
import com.lansaza.communication.dxzy.service.Dxzy;
import com.lansaza.communication.getWebUrl.model.TxlWebUrlBean;
import com.lansaza.communication.login.model.DescBean;
import com.lansaza.communication.login.model.FindMFTYMessageBean;
import com.lansaza.communication.login.model.FindPasswordReqBean;
import com.lansaza.communication.login.model.FindTyTypeBean;
import com.lansaza.communication.login.model.KtServiceRequestBean;
import com.lansaza.communication.login.model.LoginBean;
import com.lansaza.communication.login.model.MFTYBean;
import com.lansaza.communication.login.model.ProductMessageRequestBean;
import com.lansaza.communication.login.model.ProductMessageResponseBean;
import com.lansaza.communication.login.model.ServerBean;
import com.lansaza.communication.login.model.ServktBean;
import com.lansaza.communication.login.model.UpdatePasswordBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;
import com.lansaza.communication.login.service.Login;
import com.lansaza.communication.publicService.model.BlackListBean;
import com.lansaza.communication.publicService.model.CommitTimeSendBean;
import com.lansaza.communication.publicService.model.DelBlackListBean;
import com.lansaza.communication.publicService.model.FindBlackListBean;
import com.lansaza.communication.publicService.model.FindVersionBean;
import com.lansaza.communication.publicService.model.GetBqInfoBean40;
import com.lansaza.communication.publicService.model.GetBqInfoRequestBean40;
import com.lansaza.communication.publicService.model.GetBqTypeBean40;
import com.lansaza.communication.publicService.model.GetJcxxInfoIn40;
import com.lansaza.communication.publicService.model.GetJcxxInfoOut40;
import com.lansaza.communication.publicService.model.GetJcxxTypeIn40;
import com.lansaza.communication.publicService.model.GetJcxxTypeOut40;
import com.lansaza.communication.publicService.model.GetQmContentRequest;
import com.lansaza.communication.publicService.model.GetQmContentResponse;
import com.lansaza.communication.publicService.model.GetUSerFeeCodeBean;
import com.lansaza.communication.publicService.model.GetUrlBean;
import com.lansaza.communication.publicService.model.HelpBean;
import com.lansaza.communication.publicService.model.IOSBean;
import com.lansaza.communication.publicService.model.QueryTimeBean;
import com.lansaza.communication.publicService.model.SetHZMessage;
import com.lansaza.communication.publicService.model.SuggestMessageBean;
import com.lansaza.communication.publicService.model.UserShortMessageCount;
import com.lansaza.communication.publicService.service.PublicService;
import com.lansaza.communication.skProduct.model.ProblemBean;
import com.lansaza.communication.skProduct.model.SelectProductBean;
import com.lansaza.communication.skProduct.sevice.SkProduct;
import com.lansaza.communication.txl.model.DepartmentInfoRequestBean;
import com.lansaza.communication.txl.model.DepartmentInfoResposeBean;
import com.lansaza.communication.txl.model.OfficeInfoRequestBean;
import com.lansaza.communication.txl.model.OfficeInfoResposeBean;
import com.lansaza.communication.txl.model.StaffInfoRequestBean;
import com.lansaza.communication.txl.model.StaffInfoResposeBean;
import com.lansaza.communication.txl.service.Txl;
import com.lansaza.communication.txlNew.model.DepartmentAdderssListnew;
import com.lansaza.communication.txlNew.model.GetAllContactRequestBean;
import com.lansaza.communication.txlNew.model.GetAllContactResponseBean;
import com.lansaza.communication.txlNew.model.GetNewContactInfoRequestBean;
import com.lansaza.communication.txlNew.model.GtCompanyVersionBean;
import com.lansaza.communication.txlNew.service.TxlNew;
import com.lansaza.communication.zdyd.model.AutoAnswerContactBean;
import com.lansaza.communication.zdyd.model.AutoAnswerContactsBean;
import com.lansaza.communication.zdyd.model.AutoAnswerDefaultBean;
import com.lansaza.communication.zdyd.model.AutoAnswerMessage;
import com.lansaza.communication.zdyd.model.DeleteAutoAnswerBean;
import com.lansaza.communication.zdyd.model.DeleteAutoAnswerGroupBean;
import com.lansaza.communication.zdyd.model.FestivalRemindState;
import com.lansaza.communication.zdyd.model.GetAutoAnswerMessage;
import com.lansaza.communication.zdyd.model.SetAutoAnswerDefaultBean;
import com.lansaza.communication.zdyd.model.SetAutoAnswerHolidayBean;
import com.lansaza.communication.zdyd.model.SetAutoAnswerStateBean;
import com.lansaza.communication.zdyd.model.SetSceneBean;
import com.lansaza.communication.zdyd.model.SetetAutoAnswerMessageBean;
import com.lansaza.communication.zdyd.service.Zdyd;
import com.lansaza.uni_contact.model.mobile.M_Contacts;
import com.lansaza.uni_contact.model.mobile.M_Result;
import com.lansaza.uni_contact.model.mobile.MobileRequestInfo;
import com.lansaza.uni_contact.service.ContactsSync;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.osoa.sca.annotations.Reference;

/**
 * Keeps no mutable state of its own. The methods read the static logger and the injected
 * references but never reassign them, so the result of any call depends only on its argument and
 * on the wired collaborators.
 */
public class MainImpl implements Main {
	
	   /**
	    * log4j logger for this class. SyncContacts is the only method that uses it, to record when
	    * a request arrives and how long the sync and upload steps take.
	    */
	   static final Logger log = Logger.getLogger(MainImpl.class);
	
		@Reference public Bqdx bqdx;
		@Reference public Dxbg dxbg;
		@Reference public Dxqm dxqm;
		/**
		 * A mapper used in place of the Dxqm service, and only by findJcqmType and
		 * findJcqmMessagee. Any logic inside the Dxqm implementation does not apply to those two
		 * reads.
		 */
		@Reference public DxqmMapper dxqmReadMapper;
		@Reference public Dxfhq dxfhq;
		@Reference public Dxhz dxhz;
		@Reference public Dxzy dxzy;
	    @Reference public Login login;
	    @Reference public PublicService publicService;
	    @Reference public SkProduct skProduct;
	    @Reference public ContactsSync contactsSync;
	    /**
	     * The field named dxmq has type Dxmp. It backs ServiceAuth, the Mpqm info, picture and
	     * state calls, the smart-intercept, QmTime and QmType calls, findWbInfo, findQmUserType,
	     * qmServiceKt and findMpUrl.
	     */
	    @Reference public Dxmp dxmq;
	    @Reference public Txl txl;
	    @Reference public Zdyd zdyd;
	    @Reference public TxlNew txlNew;
		
		/**
		 * From here through findGdBqState, every method forwards to the same-named method on bqdx
		 * and returns its result untouched. Nothing here checks for null or empty input, and the
		 * checked exceptions declared on the save and set methods come straight from Bqdx.
		 * Validation therefore has to live in the Bqdx implementation.
		 */
		@Override
		public List<BqTypeBean> getBqType(String bean) {
			
			return bqdx.getBqType(bean);
		}
		@Override
		public DescsBean updateBqYwState(BqServSetBean bean) throws Exception {
			
			return bqdx.updateBqYwState(bean);
		}
		@Override
		public DescsBean saveCollect(CollectBean bean) throws Exception {
			
			return bqdx.saveCollect(bean);
		}
		@Override
		public int getBqYwState(DownloadInBean bean) {
			
			return bqdx.getBqYwState(bean);
		}
		
		@Override
		public List<FindTypeBean> getBqTypeDetail(String bean) {
			
			return bqdx.getBqTypeDetail(bean);
		}
		@Override
		public List<BqBean> getCollect(WritefindBean bean) {
			
			return bqdx.getCollect(bean);
		}
		@Override
		public GdBqBean getGdBq(String bean) {
			
			return bqdx.getGdBq(bean);
		}
		@Override
		public List<BqBean> getKeyBq(KeyfindBean keyfind) {
			
			return bqdx.getKeyBq(keyfind);
		}
		/**
		 * The whole list goes to Bqdx in one call, so how an empty list or duplicate entries are
		 * treated is decided there, not here. saveListBQ below follows the same pattern.
		 */
		@Override
		public DescsBean saveGroupBQ(List<QzbqtypeBean> list) throws Exception {
			
			return bqdx.saveGroupBQ(list);
		}
		@Override
		public DescsBean saveListBQ(List<QzbqtypeBean> list) throws Exception {
			
			return bqdx.saveListBQ(list);
		}
		@Override
		public 	List<GroupfindBean> getAllGroupBQ(WritefindBean bean) {
		
			return bqdx.getAllGroupBQ(bean);
		}
		@Override
		public List<LxrfindBean> getAllListBQ(WritefindBean bean) {
			
			return bqdx.getAllListBQ(bean);
		}
		@Override
		public List<BqTypeBean> getOneListBQ(QzbqtypeBean bean) {
			
			return bqdx.getOneListBQ(bean);
		}
		@Override
		public List<BqTypeBean> getOneGroupBQ(QzbqtypeSelectBean qzbqtypeselect) {
			
			return bqdx.getOneGroupBQ(qzbqtypeselect);
		}
		@Override
		public DescsBean setBqdxLxrAction(QzbqtypeBean lxrselect) throws Exception {
			
			return bqdx.setBqdxLxrAction(lxrselect);
		}
		@Override
		public DescsBean setBqdxQzAction(QzbqtypeBean writedel) throws Exception {
			
			return bqdx.setBqdxQzAction(writedel);
		}
		/**
		 * The name SetQzState starts with a capital letter, as it does on Bqdx. Both the Main
		 * method and the Bqdx method must keep this exact spelling, or the override or the call
		 * stops compiling.
		 */
		@Override
		public DescsBean SetQzState(SetQzBean usernumber) throws Exception {
			
			return bqdx.SetQzState(usernumber);
		}
		@Override
		public DescsBean writeBq(WriteBqBean writebq) throws Exception {
			
			return bqdx.writeBq(writebq);
		}
		@Override
		public DescsBean writeDeal(WritedelBean writedelbqbean) throws Exception {
			
			return bqdx.writeDeal(writedelbqbean);
		}
		@Override
		public DescsBean setGdBq(GdBqBean bean) throws Exception {

			return bqdx.setGdBq(bean);
		}
		@Override
		public DescsBean setGdBqState(BqServSetBean bean) throws Exception {

			return bqdx.setGdBqState(bean);
		}
		/**
		 * Returns Bqdx's String for the given mobile as is; no default replaces a null.
		 */
		@Override
		public String findGdBqState(String mobile) {
			return bqdx.findGdBqState(mobile);
		}
		/**
		 * From here through delCollMessageAction, every method forwards to dxbg. The unqualified
		 * DescsBean in these signatures is the one imported from the bqdx model package, so dxbg
		 * must produce that class rather than a dxbg-specific one.
		 */
		@Override
		public BgAddSelfBean bgAddSelfBeanAction(SelfBean bean) throws Exception {
			return dxbg.bgAddSelfBeanAction(bean);
		}
		@Override
		public List<BGBean> bgTalkAction(BgTalkBean bgTalkBean) {
			
			return dxbg.bgTalkAction(bgTalkBean);
		}
		/**
		 * Passes a single FindBGMessageBean, while delBgCollAction below takes a list of the same
		 * bean. Callers deleting several collected entries use the list form in one call.
		 */
		@Override
		public DescsBean collectBGMessage(FindBGMessageBean findBGMessageBean)
				throws Exception {
			
			return dxbg.collectBGMessage(findBGMessageBean);
		}
		@Override
		public DescsBean dealBGMessageAction(DealBGMessageBean dealBGMessageBean)
				throws Exception {
			

			return dxbg.dealBGMessageAction(dealBGMessageBean);
		}
		@Override
		public DescsBean delBgCollAction(List<FindBGMessageBean> findBGMessageBean)
				throws Exception {
			
			return dxbg.delBgCollAction(findBGMessageBean);
		}
		@Override
		public DescsBean delBgMessageAction(FindBGMessageBean findBGMessageBean)
				throws Exception {
			
			return dxbg.delBgMessageAction(findBGMessageBean);
		}
		@Override
		public List<BGBean> findBGAction(FindBGBean findbgbean) {
			return dxbg.findBGAction(findbgbean);
		}
		
		/**
		 * The parameter is the dxbg model DownloadInBean, written out in full because the simple
		 * name DownloadInBean is already imported from the bqdx model. An object of the bqdx class
		 * will not compile here.
		 */
		@Override
		public List<FindBgCollBean> findBgCollAction(
				com.lansaza.communication.dxbg.model.DownloadInBean downloadInBean) {
			
			return dxbg.findBgCollAction(downloadInBean);
		}
		@Override
		public List<FindBgGroupBean> findBgGroupAction(
				FindBGMessageBean findBGMessageBean) {
			
			return dxbg.findBgGroupAction(findBGMessageBean);
		}
		@Override
		public List<MessageBean> findBGMessageAction(
				FindBGMessageBean findBGMessageBean) {
			
			return dxbg.findBGMessageAction(findBGMessageBean);
		}
		@Override
		public FindBgStateBean findBgStateAction(
				com.lansaza.communication.dxbg.model.DownloadInBean downloadInBean) {
			
			return dxbg.findBgStateAction(downloadInBean);
		}
		/**
		 * Returns the plain int status that dxbg computes, with no translation. The same dxbg
		 * DownloadInBean type serves findBgStateAction and findCxTypeAction too.
		 */
		@Override
		public int findywzt(com.lansaza.communication.dxbg.model.DownloadInBean downloadInBean) {
			return dxbg.findywzt(downloadInBean);
		}
		@Override
		public List<FindCxTypeBean> findCxTypeAction(
				com.lansaza.communication.dxbg.model.DownloadInBean downloadInBean) {
			return dxbg.findCxTypeAction(downloadInBean);
		}
		/**
		 * Hands the whole list of InsertMessageBean to dxbg in one call; how an empty or partly
		 * invalid list is handled is up to the Dxbg implementation.
		 */
		@Override
		public DescsBean insertMessageAction(
				List<InsertMessageBean> insertMessageBean) throws Exception {
			return dxbg.insertMessageAction(insertMessageBean);
		}
		@Override
		public DescsBean isAdressAction(FindBGMessageBean findBGMessageBean)
				throws Exception {
			return dxbg.isAdressAction(findBGMessageBean);
		}
		@Override
		public DescsBean setBGYwZtAction(StateSetBean stateSetBean)
				throws Exception {
			return dxbg.setBGYwZtAction(stateSetBean);
		}
		@Override
		public List<BGBean> searchBGAction(SearchBGBean searchBGBean) {
			return dxbg.searchBGAction(searchBGBean);
		}
		@Override
		public List<BGBean> delCollMessageAction(FindBGBean findBGBean) {
			return dxbg.delCollMessageAction(findBGBean);
		}
		/**
		 * From here through updateQmqzService, every method forwards to dxqm. The results are the
		 * dxqm model DescsBean, written out in full because it differs from the imported bqdx
		 * DescsBean. These methods declare no checked exceptions, so the Dxqm methods they call
		 * can only fail with unchecked ones, or this class would not compile.
		 */
		@Override
		public String findDefaultQmService(String mobile) {
			return dxqm.findDefaultQmService(mobile);
		}
		@Override
		public com.lansaza.communication.dxqm.model.DescsBean addQm(
				WriteqmBean writeqmBean) {
			return dxqm.addQm(writeqmBean);
		}
		@Override
		public com.lansaza.communication.dxqm.model.DescsBean delQm(
				DelqmBean delqmBean) {
			return dxqm.delQm(delqmBean);
		}
		@Override
		public com.lansaza.communication.dxqm.model.DescsBean editQm(
				SetqmBean setqmBean) {
			return dxqm.editQm(setqmBean);
		}
		@Override
		public List<DXqmBean> queryQm(
				FindsetBean findsetBean) {
			return dxqm.queryQm(findsetBean);
		}
		@Override
		public com.lansaza.communication.dxqm.model.DescsBean editQmGroup(
				SetHzQzBean sethzqzbean) {
			return dxqm.editQmGroup(sethzqzbean);
		}
		/**
		 * queryGroup and findLxrSetService take the same dxqm DownloadInBean and both return
		 * HzQzMessageBean lists. They differ only in which Dxqm method they reach.
		 */
		@Override
		public List<HzQzMessageBean> queryGroup(
				com.lansaza.communication.dxqm.model.DownloadInBean downloadinbean) {
			return dxqm.queryGroup(downloadinbean);
		}
		@Override
		public List<HzQzMessageBean> findLxrSetService(
				com.lansaza.communication.dxqm.model.DownloadInBean downloadinbean) {
			return dxqm.findLxrSetService(downloadinbean);
		}
		@Override
		public String findywZtService(
				com.lansaza.communication.dxqm.model.DownloadInBean downloadinbean) {
			return dxqm.findywZtService(downloadinbean);
		}
		/**
		 * Takes the dxqm model BqServSetBean, not the imported bqdx one of the same simple name.
		 */
		@Override
		public com.lansaza.communication.dxqm.model.DescsBean qmyw(
				com.lansaza.communication.dxqm.model.BqServSetBean bqServSetBean) {
			return dxqm.qmyw(bqServSetBean);
		}
		@Override
		public com.lansaza.communication.dxqm.model.DescsBean setDefaultQmService(
				SetDefaultQmBean setDefaultQmBean) {
			return dxqm.setDefaultQmService(setDefaultQmBean);
		}
		@Override
		public com.lansaza.communication.dxqm.model.DescsBean setQmLxrService(
				SetHzQzBean setHzQzBean) {
			return dxqm.setQmLxrService(setHzQzBean);
		}
		@Override
		public com.lansaza.communication.dxqm.model.DescsBean updateQmLxrService(
				Qmbean qmbean) {
			return dxqm.updateQmLxrService(qmbean);
		}
		@Override
		public com.lansaza.communication.dxqm.model.DescsBean updateQmqzService(
				Qmbean qmbean) {
			return dxqm.updateQmqzService(qmbean);
		}
		/**
		 * From here through setBWKTState, every method forwards to dxfhq. Inputs come mostly from
		 * the dxfhq entity package and results from the dxfhq model package, so their types are
		 * qualified in full wherever a simple name clashes with the bqdx imports.
		 */
		@Override
		public 	com.lansaza.communication.dxfhq.model.DescsBean deleteFhqMsg(DeleteFhqMessageBean deleteFhqMessageBean) throws Exception {
			return dxfhq.deleteFhqMsg(deleteFhqMessageBean);
		}
		@Override
		public com.lansaza.communication.dxfhq.model.DescsBean delKeyWord(DelKeyWordBean delKeyWordBean) throws Exception {
			return dxfhq.delKeyWord(delKeyWordBean);
		}
		/**
		 * Both findFhqKw and findFHQZT take the dxfhq entity DownloadInBean, a separate class from
		 * the dxbg and dxqm ones used elsewhere in this class.
		 */
		@Override
		public List<FindFHQKeyWordBean> findFhqKw(com.lansaza.communication.dxfhq.entity.DownloadInBean downloadInBean) {
			return dxfhq.findFhqKw(downloadInBean);
		}
		@Override
		public List<FindFHQMeassageBean> findFHQMeassage(FHQBean fhq) {
			return dxfhq.findFHQMeassage(fhq);
		}
		@Override
		public FhqStateBean findFHQZT(
				com.lansaza.communication.dxfhq.entity.DownloadInBean downloadInBean) {
			return dxfhq.findFHQZT(downloadInBean);
		}
		@Override
		public FindFhqYwStateBean findHzYwZt(String mobile) {
			return dxfhq.findHzYwZt(mobile);
		}
		@Override
		public com.lansaza.communication.dxfhq.model.DescsBean updateHzYwzt(
				com.lansaza.communication.dxfhq.entity.BqServSetBean bqServSetBean) throws Exception {
			return dxfhq.updateHzYwzt(bqServSetBean);
		}
		@Override
		public List<SelectFhqWordsBean> findFhqWord(FhqWordsBean bean) {
			
			return dxfhq.findFhqWord(bean);
		}
	 	/**
	 	 * Takes a list of dxfhq entity SelfBean and returns the dxfhq model BgAddSelfBean. These
	 	 * are different classes from the dxbg SelfBean and BgAddSelfBean used by
	 	 * bgAddSelfBeanAction, so each must be built from its own package.
	 	 */
	 	@Override
		public	com.lansaza.communication.dxfhq.model.BgAddSelfBean SavafHQAddSelf(List<com.lansaza.communication.dxfhq.entity.SelfBean> fhqSelf) throws Exception {
			
			return dxfhq.SavafHQAddSelf(fhqSelf);
		}
		@Override
		public
		List<FHQMessageBean> getFHQMessage(SearchFHQBean searchFHQ) {
			
			return dxfhq.getFHQMessage(searchFHQ);
		}
		@Override
		public com.lansaza.communication.dxfhq.model.DescsBean updateFHQStat(SetFHQBean setFHQ)
				throws Exception {
			
			return dxfhq.updateFHQStat(setFHQ);
		}
		@Override
		public com.lansaza.communication.dxfhq.model.DescsBean saveFHQKeyWord(BWBean bWBean)
				throws Exception {
			
			return dxfhq.saveFHQKeyWord(bWBean);
		}
		/**
		 * Returns an UpdateNoticationBean, the same type that updateNotication below accepts. A
		 * caller can therefore read the notification settings, change them and send the same
		 * object back.
		 */
		@Override
		public
		UpdateNoticationBean findNotication(
		SelectNoticationBean selectNotication) throws Exception {
			
			return dxfhq.findNotication(selectNotication);
		}
		@Override
		public com.lansaza.communication.dxfhq.model.DescsBean updateCloutState(
				UpdateCloutStateBean updateCloutState) throws Exception {
			
			return dxfhq.updateCloutState(updateCloutState);
		}
		@Override
		public com.lansaza.communication.dxfhq.model.DescsBean updateNotication(UpdateNoticationBean updateNotication)
				throws Exception {
			
			return dxfhq.updateNotication(updateNotication);
		}
	   /**
	    * Passes the user number string straight through; the list of BWKTStateBean is whatever
	    * dxfhq returns.
	    */
	   @Override
       public List<BWKTStateBean> findBWKTState(String UserNumber) {
		   
		return dxfhq.findBWKTState(UserNumber);
	}
	   @Override
       public com.lansaza.communication.dxfhq.model.DescsBean setBWKTState(SetBWKTState setBWKTState) throws Exception {
		   
		return dxfhq.setBWKTState(setBWKTState);
	}
		/**
		 * From here through setHzQz, every method forwards to dxhz. Inputs come from the dxhz
		 * entity package, but the DescsBean results are the dxfhq model class, so dxhz shares its
		 * result type with the dxfhq methods above.
		 */
		@Override
		public com.lansaza.communication.dxfhq.model.DescsBean savaHz(AddHzBean addHzBean)throws Exception {
			
			return dxhz.savaHz(addHzBean);
		}

		@Override
		public  com.lansaza.communication.dxfhq.model.DescsBean updatebjHz(
				com.lansaza.communication.dxhz.entity.BqServSetBean bqServSetBean)throws Exception { 
			return dxhz.updatebjHz(bqServSetBean);
		}
		
		@Override
		public com.lansaza.communication.dxfhq.model.DescsBean delHz(com.lansaza.communication.dxhz.entity.DelqmBean list)throws Exception{ 
			return dxhz.delHz(list);
		}
		/**
		 * Returns the int state from dxhz unchanged. findHzYwState below also returns an int, but
		 * it takes a plain user number string instead of a DownloadInBean.
		 */
		@Override
		public int findBjHzState(com.lansaza.communication.dxhz.entity.DownloadInBean downloadInBean) { 
			return dxhz.findBjHzState(downloadInBean);
		}
		
		@Override
		public LxrSetFindBean findHzLxr(FindHzLxrBean bean) { 
			return dxhz.findHzLxr(bean);
		}
		@Override
		public List<com.lansaza.communication.dxhz.model.HzQzMessageBean> findHzLxrMessage(com.lansaza.communication.dxhz.entity.DownloadInBean downloadInBean) {
			return dxhz.findHzLxrMessage(downloadInBean);
		}

		@Override
		public GroupqmBean findHzQz(FindHzQzBean findHzQzBean){ 
			return dxhz.findHzQz(findHzQzBean);
		}
		
		@Override
		public List<com.lansaza.communication.dxhz.model.HzQzMessageBean> findHzQzMessage(com.lansaza.communication.dxhz.entity.DownloadInBean downloadInBean) { 
			return dxhz.findHzQzMessage(downloadInBean);
		}
		
		@Override
		public int findHzYwState(String UserNumber) {
			return dxhz.findHzYwState(UserNumber);
		}
		@Override
		public HzYwztBean findhz(com.lansaza.communication.dxhz.entity.DownloadInBean downloadInBean) {
			return dxhz.findhz(downloadInBean);
		}
		/**
		 * Unlike savaHz, updatebjHz and delHz above, this method and the following dxhz setters
		 * declare no checked exceptions. Any Dxhz method they call can therefore fail only with
		 * unchecked exceptions.
		 */
		@Override
		public com.lansaza.communication.dxfhq.model.DescsBean hzYwSet(
				HzYwSetBean hzYwSetBean) {
			return dxhz.hzYwSet(hzYwSetBean);
		}
		@Override
		public com.lansaza.communication.dxfhq.model.DescsBean updateHz(
				SetHzBean setHzBean) {
			return dxhz.updateHz(setHzBean);
		}
		@Override
		public com.lansaza.communication.dxfhq.model.DescsBean setHzYwState(
				com.lansaza.communication.dxhz.entity.BqServSetBean bqServSetBean) {
			return dxhz.setHzYwState(bqServSetBean);
		}
		
		@Override
		public List<HzBean> findHzlist(FindHzBean findHzBean) {
			return dxhz.findHzlist(findHzBean);
		}
		@Override
		public com.lansaza.communication.dxfhq.model.DescsBean updatehzLxr(
				HzLxrSetBean hzLxrSetBean) {
			return dxhz.updatehzLxr(hzLxrSetBean);
		}
		@Override
		public List<StateBean> findhzMessState(
				HzMessStateBean hzMessStateBean) {
			return dxhz.findhzMessState(hzMessStateBean);
		}
		/**
		 * Takes the dxhz entity SetHzQzBean, a different class from the dxqm SetHzQzBean used by
		 * editQmGroup and setQmLxrService.
		 */
		@Override
		public com.lansaza.communication.dxfhq.model.DescsBean setHzQz(
				com.lansaza.communication.dxhz.entity.SetHzQzBean setHzQzBean) {
			return dxhz.setHzQz(setHzQzBean);
		}

		/**
		 * From here through updatePassword, every method forwards to login. loginuser and
		 * servicekt declare Exception, so login failures reach the caller unchanged.
		 */
		@Override
		public DescBean loginuser(LoginBean logb) throws Exception {
			return 	login.loginuser(logb);
		}
		@Override
		public List<FindTyTypeBean> FindTyTypeAction(String usernumber) {
			
			return login.FindTyTypeAction(usernumber);
		}
		@Override
		public List<FindMFTYMessageBean> FindMFTYMessageAction(MFTYBean mfty) {
			return login.FindMFTYMessageAction(mfty);
		}
		@Override
		public ServerBean servicekt(ServktBean skb) throws Exception {
			
			return login.servicekt(skb);
		}
		/**
		 * Only the user number string is passed here, whereas getVerifyIdentity and
		 * judgeVerifyIdentity further down take a full VerifyIdentityRequestBean.
		 */
		@Override
		public String verifyIdentityAction(String usernumber) throws Exception {
			return login.verifyIdentityAction(usernumber);
		}
		@Override
		public com.lansaza.communication.login.model.DescsBean updatePassword(
				UpdatePasswordBean updatePasswordBean) throws Exception {
			return login.updatePassword(updatePasswordBean);
		}
	
		/**
		 * From here through findVersion, every method forwards to publicService. getGroup and
		 * getLxr return BqTypeBean lists from the bqdx model, the same element type that getBqType
		 * produces through bqdx.
		 */
		@Override
		public List<BqTypeBean> getGroup(DownloadInBean downloadInBean){
			
			return publicService.getGroup(downloadInBean);
		}
		@Override
		public List<BqTypeBean> getLxr(QzbqtypeBean qzbqtypeBean){
			
			return publicService.getLxr(qzbqtypeBean);
		}
	
		@Override
		public DescsBean delBlackListAction(DelBlackListBean blackList)
				throws Exception {
			
			return publicService.delBlackListAction(blackList);
		}
		@Override
		public List<FindBlackListBean> findBlackListAction(
				BlackListBean blackListBean) {
			
			return publicService.findBlackListAction(blackListBean);
		}
		
		@Override
		public String getUrlAction(GetUrlBean getUrl){
			
			return publicService.getUrlAction(getUrl);
		}
		/**
		 * Returns the HelpBean array exactly as publicService gives it for the help type string.
		 */
		@Override
		public HelpBean[] heleMessage(String helpType) {
			
			return publicService.heleMessage(helpType);
		}
		
		@Override
		public DescsBean suggestMessageAction(SuggestMessageBean bean) {
			 
			return publicService.suggestMessageAction(bean);
		}
		@Override
		public FindVersionBean findVersion(IOSBean ioBean) {
			
			return publicService.findVersion(ioBean);
		}
		/**
		 * Both product lookups forward the productType string to skProduct. One returns
		 * SelectProductBean entries and the other ProblemBean entries.
		 */
		@Override
		public List<SelectProductBean> selectProductAction(String productType){
			
			return skProduct.selectProductAction(productType);
		}
		      @Override
		      public List<ProblemBean> selectProductDetails(String productType){
			
			return skProduct .selectProductDetails(productType);
		}
		      
		      
		      
			/**
			 * Runs two steps in a fixed order: it first syncs the submitted contacts through
			 * contactsSync, then calls publicService.getUpload with the request's account, and it
			 * returns only the sync result. If the sync throws, the exception propagates and
			 * getUpload never runs. A failure in getUpload is also thrown even though the sync has
			 * already finished.
			 */
			@Override
			public M_Result SyncContacts(M_Contacts TransformVoStr) throws Exception {
				 log.info("**************通讯录同步**************");
				 // This single start time is the base for both elapsed-time log lines that follow.
				 Date dateBefore=new Date();	
			  	 // A new formatter is built on each call, so no formatter instance is shared
			  	 // between concurrent calls. The pattern prints day-month-year with milliseconds.
			  	 SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss:SSS");
				 log.info("接收时间："+df.format(dateBefore));		
				M_Result bean= contactsSync.SyncContacts(TransformVoStr);
				 Date dateAfter=new Date();	
				 // Logs the elapsed time in milliseconds for the sync alone, computed as the
				 // difference between the two getTime values.
				 log.info("MAIN1同步通讯录消耗时间："+(dateAfter.getTime()-dateBefore.getTime()));	
					// TransformVoStr.getAccount() is read only after the sync returns. A null
					// TransformVoStr would already have failed inside or before the sync call.
					publicService.getUpload(TransformVoStr.getAccount());
					 Date dateAfter2=new Date();	
					 // Measured from the same start as the first log line, so it covers sync plus
					 // upload. For example, if the sync takes 120 ms and the upload 30 ms, the
					 // logs read 120 and then 150.
					 log.info("MAIN2同步通讯录消耗时间："+(dateAfter2.getTime()-dateBefore.getTime()));	
					 return bean;
			}
			/**
			 * Forwards the batch request to publicService and returns the imported bqdx DescsBean
			 * it produces.
			 */
			@Override
			public DescsBean setBatchMessageAction(SetHZMessage hzmessage)
					throws Exception {
				return publicService.setBatchMessageAction(hzmessage) ;
			}
			
			/**
			 * From here through setZhTimeStateService, every method forwards to dxzy. Results are
			 * the dxzy entity DescsBean, while several inputs reuse dxqm model classes:
			 * BqServSetBean, DownloadInBean and the imported DelqmBean.
			 */
			@Override
			public com.lansaza.communication.dxzy.entity.DescsBean chazhuserService(SetzhuserBean setzhuserBean) {
				return dxzy.chazhuserService(setzhuserBean);
			}

			@Override
			public com.lansaza.communication.dxzy.entity.DescsBean delZhMessageService(DelqmBean delqmBean) {
				return dxzy.delZhMessageService(delqmBean);
			}

			@Override
			public List<ZhmessBean> findzhmessService(FindzhmessBean findzhmessBean) {
				return dxzy.findzhmessService(findzhmessBean);
			}

			@Override
			public String findZhStateService(com.lansaza.communication.dxqm.model.BqServSetBean bqServSetBean) {
				return dxzy.findZhStateService(bqServSetBean);
			}

			@Override
			public List<FindZhTimeBean> findZhTimeService(SetTimeBean SetTimeBean){
				return dxzy.findZhTimeService(SetTimeBean);
			}

			@Override
			public String findzhuserService(com.lansaza.communication.dxqm.model.DownloadInBean downloadInBean) {
				return dxzy.findzhuserService(downloadInBean);
			}

			@Override
			public com.lansaza.communication.dxzy.entity.DescsBean setZhStateService(com.lansaza.communication.dxqm.model.BqServSetBean bqServSetBean) {
				return dxzy.setZhStateService(bqServSetBean);
			}

			/**
			 * The whole list of time settings goes to dxzy in a single call; an empty list is
			 * passed through as is.
			 */
			@Override
			public com.lansaza.communication.dxzy.entity.DescsBean setZhTimeService(List<SetZhTimeBean> list) {
				return dxzy.setZhTimeService(list);
			}

			@Override
			public com.lansaza.communication.dxzy.entity.DescsBean setZhTimeStateService(com.lansaza.communication.dxqm.model.BqServSetBean bqServSetBean) {
				return dxzy.setZhTimeStateService(bqServSetBean);
			}

			/**
			 * From here through OpRecord, every method forwards to publicService. The query
			 * methods return Strings or a list exactly as that service builds them.
			 */
			@Override
			public List<QueryTimeBean> QueryTime(String sxsj) {
				return publicService.QueryTime(sxsj);
			}

			@Override
			public String QuerySMSType(String usNumber) {
				return publicService.QuerySMSType(usNumber);
			}

			@Override
			public String QueryTimeCount(String usernumber) {
				return publicService.QueryTimeCount(usernumber);
			}
			@Override
			public String QueryUserCount(String usernumber) {
				return publicService.QueryUserCount(usernumber);
			}
			/**
			 * The only method in this group that declares a checked exception, which it passes
			 * through from commitTimeSend.
			 */
			@Override
			public DescsBean commitTimeSend(CommitTimeSendBean commitTimeSendBean) throws Exception {
				return publicService.commitTimeSend(commitTimeSendBean);
			}

			@Override
			public RecordOutBean OpRecord(RecordInBean recordInBean) {
				return publicService.OpRecord(recordInBean);
			}
			
			/**
			 * Forwards the count request to dxbg and returns its DxbgCountBean unchanged.
			 */
			@Override
			public DxbgCountBean dxbgCount(DxbgCountReqBean dxbgCountReqBean){
				
				return dxbg.dxbgCount(dxbgCountReqBean);
			}

			public List<FindJcqmTypeRespBean> findJcqmType(String mobile) {
				return dxqmReadMapper.findJcqmTypeConfig();
			}

			public List<FindJcqmMessageeRespBean> findJcqmMessagee(FindJcqmMessageeReqBean bean) {
				return dxqmReadMapper.findJcqmMessageeConfig(bean);
			}

			/**
			 * All three address-book lookups forward to txl and return its arrays as they come,
			 * whatever their length.
			 */
			@Override
			public OfficeInfoResposeBean[] getOfficeInfo(OfficeInfoRequestBean bean) {
				return txl.getOfficeInfo(bean);
			}

			@Override
			public DepartmentInfoResposeBean[] getDepartmentInfo(DepartmentInfoRequestBean bean) {
				return txl.getDepartmentInfo(bean);
			}

			@Override
			public StaffInfoResposeBean[] getStaffInfo(StaffInfoRequestBean bean) {
				return txl.getStaffInfo(bean);
			}
			/**
			 * Returns the login model DescsBean, not the imported bqdx DescsBean used by most
			 * other methods.
			 */
			@Override
			public com.lansaza.communication.login.model.DescsBean findPassword(FindPasswordReqBean bean) {
				return login.findPassword(bean);
			}
			/**
			 * getKeyBqNew returns NewBqBean entries, while getKeyBq above takes the same
			 * KeyfindBean and returns BqBean entries.
			 */
			@Override
			public List<NewBqBean> getKeyBqNew(KeyfindBean keyfind) {
				return bqdx.getKeyBqNew(keyfind);
			}
			/**
			 * findBGMessageNewAction mirrors findBGMessageAction but returns MessageNewBean
			 * elements; both take the same FindBGMessageBean.
			 */
			@Override
			public List<MessageNewBean> findBGMessageNewAction(FindBGMessageBean findBGMessageBean) {
				return dxbg.findBGMessageNewAction(findBGMessageBean);
			}
			@Override
			public List<FindTyTypeNewBean> findTyTypeNewAction(String mobile) {
				return dxbg.findTyTypeNewAction(mobile);
			}
			
			@Override
			public com.lansaza.communication.dxqm.model.DescsBean delQmDefualt(String mobile) {
				return dxqm.delQmDefualt(mobile);
			}
			/**
			 * Reads the last sync date through contactsSync from a MobileRequestInfo. The setter
			 * below takes the M_Contacts type that SyncContacts also receives.
			 */
			@Override
			public String getLastDeviceSyncDate(MobileRequestInfo str) {
				return contactsSync.getLastDeviceSyncDate(str);
			}
			@Override
			public String setLastDeviceSyncDate(M_Contacts str) {
				return contactsSync.setLastDeviceSyncDate(str);
			}

			public long testlong(long longstr) {
				return longstr;
			}

			@Override
			public FindBgPicBean[] findBgPic(String usernum) {
				return dxbg.findBgPic(usernum);
			}

			/**
			 * The only method here that catches a collaborator's exception. Any exception from
			 * dxbg.findTyPic is printed and the method returns null, so callers must treat null as
			 * possibly meaning failure.
			 */
			@Override
			public FindTyPicBean[] findTyPic(String mobile)  {
				FindTyPicBean[] ftpb = null;
				try {
					ftpb = dxbg.findTyPic(mobile);
				} catch (Exception e) {
					// printStackTrace writes to standard error, not to the log4j logger used by
					// SyncContacts.
					e.printStackTrace();
				}
				return ftpb;
			}

			@Override
			public List<BGBeanNew> findBgMessage(FindBGBean findBGBean) {
				return dxbg.findBgMessage(findBGBean);
			}

			/**
			 * From here through setMpqmState, every method forwards to the Dxmp reference held in
			 * dxmq. The setters return the dxmp entity DescsBean.
			 */
			@Override
			public com.lansaza.communication.dxmp.entity.DescsBean ServiceAuth(ServAuthBean servAuthBean) {
				return dxmq.ServiceAuth(servAuthBean);
			}

			@Override
			public com.lansaza.communication.dxmp.entity.DescsBean setMpqmInfo(MpqmInfoBean mi) {
				return dxmq.setMpqmInfo(mi);
			}

			@Override
			public MpqmInfoBean getMpqmInfo(String str) {
				return dxmq.getMpqmInfo(str);
			}

			/**
			 * The whole MpqmPicBean array is passed in one call. getMpqmPic below takes a single
			 * MpqmPicBean as its query and returns an array of the same type.
			 */
			@Override
			public com.lansaza.communication.dxmp.entity.DescsBean setMpqmPic(MpqmPicBean[] bean) {
				return dxmq.setMpqmPic(bean);
			}

			@Override
			public MpqmPicBean[] getMpqmPic(MpqmPicBean mpqmPicBean) {
				return dxmq.getMpqmPic(mpqmPicBean);
			}

			@Override
			public com.lansaza.communication.dxmp.entity.DescsBean setSmartIntercept(SetSmartInterceptBean bean) {
				return dxmq.setSmartIntercept(bean);
			}

			@Override
			public int findSmartIntercept(String mobile) {
				return dxmq.findSmartIntercept(mobile);
			}

			@Override
			public com.lansaza.communication.dxmp.entity.DescsBean setQmTime(SetQmTimeBean bean) {
				return dxmq.setQmTime(bean);
			}

			@Override
			public int findQmTime(String mobile) {
				return dxmq.findQmTime(mobile);
			}

			@Override
			public FindWbInfoBean findWbInfo(String mobile) {
				return dxmq.findWbInfo(mobile);
			}

			@Override
			public int findQmType(String mobile) {
				return dxmq.findQmType(mobile);
			}

			/**
			 * setQmType and setMpqmState both take a FindQmTypeBean, so a single bean type carries
			 * both requests to Dxmp.
			 */
			@Override
			public com.lansaza.communication.dxmp.entity.DescsBean setQmType(FindQmTypeBean bean) {
				return dxmq.setQmType(bean);
			}

			@Override
			public int findMpqmState(String str) {
				return dxmq.findMpqmState(str);
			}

			@Override
			public com.lansaza.communication.dxmp.entity.DescsBean setMpqmState(FindQmTypeBean bean) {
				return dxmq.setMpqmState(bean);
			}

			@Override
			public com.lansaza.communication.dxmp.entity.DescsBean setWbInfo(SetWbInfoBean bean) {
				return dxqm.setWbInfo(bean);
			}

			/**
			 * findQmUserType, qmServiceKt and findMpUrl also forward to the Dxmp reference.
			 */
			@Override
			public QmUserTypeBean[] findQmUserType(String mobile) {
				return dxmq.findQmUserType(mobile);
			}

			@Override
			public com.lansaza.communication.dxmp.entity.DescsBean qmServiceKt(QmServiceKtBean bean) {
				return dxmq.qmServiceKt(bean);
			}

			@Override
			public String findMpUrl(String mobile) {
				return dxmq.findMpUrl(mobile);
			}

			@Override
			public int FindChangeType(String mobile) {
				return dxqm.FindChangeType(mobile);
			}

			@Override
			public com.lansaza.communication.dxmp.entity.DescsBean setChangeType(SetChangeTypeBean bean) {
				return dxqm.setChangeType(bean);
			}

			/**
			 * From here through getFhqTime, the calls go to dxfhq again. None of them declares a
			 * checked exception, unlike several older dxfhq methods above.
			 */
			@Override
			public GetFhqRuleBean getFhqRule(String msg) {
				return dxfhq.getFhqRule(msg);
			}

			@Override
			public com.lansaza.communication.dxfhq.model.DescsBean sendFhqMessage(SendFhqMessageBean bean) {
				return dxfhq.sendFhqMessage(bean);
			}
			@Override
			public com.lansaza.communication.dxfhq.model.DescsBean setFhqStateNew(SetFHQBean setFHQ) {
				return dxfhq.setFhqStateNew(setFHQ);
			}
			@Override
			public int getFhqStateNew(String mobile) {
				return dxfhq.getFhqStateNew(mobile);
			}
			
			/**
			 * setTime takes an FhqTimeSetBean and getFhqTime returns one, so the value read can be
			 * edited and written back as the same type.
			 */
			@Override
			public com.lansaza.communication.dxfhq.model.DescsBean setTime(FhqTimeSetBean fhqTimeSetBean) {
				return dxfhq.setTime(fhqTimeSetBean);
			}

			@Override
			public FhqTimeSetBean getFhqTime(GetFhqTimeBean mobile) {
				return dxfhq.getFhqTime(mobile);
			}
			
			/**
			 * From here through deleteAutoAnswer, every method forwards to zdyd and returns its
			 * result unchanged. The setters return the zdyd model DescsBean.
			 */
			@Override
			public int getAutoAnswerState(String mobile) {
				return zdyd.getAutoAnswerState(mobile);
			}

			@Override
			public com.lansaza.communication.zdyd.model.DescsBean setAutoAnswerState(SetAutoAnswerStateBean bean) {
				return zdyd.setAutoAnswerState(bean);
			}

			@Override
			public AutoAnswerDefaultBean getAutoAnswerDefault(String mobile) {
				return zdyd.getAutoAnswerDefault(mobile);
			}

			/**
			 * setAutoAnswerDefault, setAutoAnswerContact and setAutoAnswerGroup all take
			 * SetAutoAnswerDefaultBean. Which operation zdyd performs depends on the method
			 * called, not on the bean type.
			 */
			@Override
			public com.lansaza.communication.zdyd.model.DescsBean setAutoAnswerDefault(SetAutoAnswerDefaultBean bean) {
				return zdyd.setAutoAnswerDefault(bean);
			}

			@Override
			public int getScene(String mobile) {
				return zdyd.getScene(mobile);
			}

			@Override
			public com.lansaza.communication.zdyd.model.DescsBean setScene(SetSceneBean bean) {
				return zdyd.setScene(bean);
			}

			@Override
			public AutoAnswerMessage[] getAutoAnswerMessage(GetAutoAnswerMessage bean) {
				return zdyd.getAutoAnswerMessage(bean);
			}

			@Override
			public com.lansaza.communication.zdyd.model.DescsBean setAutoAnswerMessage(SetetAutoAnswerMessageBean bean) {
				return zdyd.setAutoAnswerMessage(bean);
			}

			@Override
			public String getAutoAnswerMessageBusy(String mobile) {
				return zdyd.getAutoAnswerMessageBusy(mobile);
			}

			@Override
			public AutoAnswerContactBean[] getAutoAnswerContact(String mobile) {
				return zdyd.getAutoAnswerContact(mobile);
			}

			@Override
			public com.lansaza.communication.zdyd.model.DescsBean setAutoAnswerContact(SetAutoAnswerDefaultBean bean) {
				return zdyd.setAutoAnswerContact(bean);
			}

			@Override
			public AutoAnswerContactBean[] getAutoAnswerGroup(String mobile) {
				return zdyd.getAutoAnswerGroup(mobile);
			}

			@Override
			public com.lansaza.communication.zdyd.model.DescsBean setAutoAnswerGroup(SetAutoAnswerDefaultBean bean) {
				return zdyd.setAutoAnswerGroup(bean);
			}

			/**
			 * FestivalRemindState is both the result of this getter and the input of the setter
			 * below.
			 */
			@Override
			public FestivalRemindState getFestivalRemindState(String mobile) {
				return zdyd.getFestivalRemindState(mobile);
			}

			@Override
			public com.lansaza.communication.zdyd.model.DescsBean setFestivalRemindState(FestivalRemindState bean) {
				return zdyd.setFestivalRemindState(bean);
			}

			@Override
			public AutoAnswerContactsBean[] getAutoAnswerHoliday(String mobile) {
				return zdyd.getAutoAnswerHoliday(mobile);
			}

			@Override
			public com.lansaza.communication.zdyd.model.DescsBean setAutoAnswerHoliday(SetAutoAnswerHolidayBean bean) {
				return 	zdyd.setAutoAnswerHoliday(bean);
			}

			@Override
			public com.lansaza.communication.zdyd.model.DescsBean deleteAutoAnswerGroup(DeleteAutoAnswerGroupBean bean) {
				return zdyd.deleteAutoAnswerGroup(bean);
			}

			@Override
			public com.lansaza.communication.zdyd.model.DescsBean deleteAutoAnswer(DeleteAutoAnswerBean bean) {
				return zdyd.deleteAutoAnswer(bean);
			}

			/**
			 * Forwards the string to dxqm and returns its MediaFileSizeBean.
			 */
			@Override
			public MediaFileSizeBean queryFileSize(String str) {
				return dxqm.queryFileSize(str);
			}

			public int upload(String str) {
				return 0;
			}

			/**
			 * Calls the same publicService.getUpload that SyncContacts runs after a sync, but here
			 * on its own, for whatever string the caller supplies.
			 */
			@Override
			public void getUpload(String str) {
				publicService.getUpload(str);
			}

		/**
		 * Returns dxfhq's int count for the string as is.
		 */
		@Override
		public int getUnreadCount(String str) {
			return dxfhq.getUnreadCount(str);
		}

		/**
		 * From here through getJcxxInfo40, every method forwards to publicService. The 40 and 41
		 * variants share their bean types: both getBqdxType calls return GetBqTypeBean40 arrays,
		 * and both getJcxxType calls take GetJcxxTypeIn40 and return GetJcxxTypeOut40 arrays.
		 */
		@Override
		public GetUSerFeeCodeBean getUSerFeeCode(String mobile) {
			return publicService.getUSerFeeCode(mobile);
		}

		@Override
		public DescsBean sendKtMessage(String mobile) {
			return publicService.sendKtMessage(mobile);
		}

		@Override
		public GetBqTypeBean40[] getBqdxType40(String mobile) {
			return publicService.getBqdxType40(mobile);
		}

		@Override
		public GetBqTypeBean40[] getBqdxType41(String mobile) {
			return publicService.getBqdxType41(mobile);
		}

		@Override
		public GetBqInfoBean40[] getBqdxInfo40(GetBqInfoRequestBean40 bean) {
			return publicService.getBqdxInfo40(bean);
		}

		@Override
		public GetJcxxTypeOut40[] getJcxxType40(GetJcxxTypeIn40 injcxxTypeIn) {
			return publicService.getJcxxType40(injcxxTypeIn);
		}

		@Override
		public GetJcxxTypeOut40[] getJcxxType41(GetJcxxTypeIn40 injcxxTypeIn) {
			return publicService.getJcxxType41(injcxxTypeIn);
		}

		@Override
		public GetJcxxInfoOut40[] getJcxxInfo40(GetJcxxInfoIn40 bean) {
			return publicService.getJcxxInfo40(bean);
		}

		/**
		 * From here through getTxlWebUrl, every method forwards to txlNew. Three of them take the
		 * same GetAllContactRequestBean and differ only in the result type txlNew builds.
		 */
		@Override
		public GetAllContactResponseBean getAllContact(GetAllContactRequestBean bean) {
			return txlNew.getAllContact(bean);
		}

		@Override
		public DepartmentAdderssListnew getCompanyVersion(GetAllContactRequestBean bean) {
			return txlNew.getCompanyVersion(bean);
		}

		@Override
		public GtCompanyVersionBean[] getAllEmployee(GetAllContactRequestBean bean) {
			return txlNew.getAllEmployee(bean);
		}

		@Override
		public GetAllContactResponseBean getNewContactInfo(GetNewContactInfoRequestBean bean) {
			return txlNew.getNewContactInfo(bean);
		}

		@Override
		public String getTxlWebUrl(TxlWebUrlBean bean) {
			return txlNew.getTxlWebUrl(bean);
		}

		@Override
		public GetQmContentResponse getQmContent(GetQmContentRequest bean) {
			return publicService.getQmContent(bean);
		}

		/**
		 * getVerifyIdentity and judgeVerifyIdentity take the same request bean type and return the
		 * imported bqdx DescsBean. Both forward to login.
		 */
		@Override
		public DescsBean getVerifyIdentity(VerifyIdentityRequestBean verifyIdentityRequestBean) {
			return login.getVerifyIdentity(verifyIdentityRequestBean);
		}

		@Override
		public DescsBean judgeVerifyIdentity(VerifyIdentityRequestBean verifyIdentityRequestBean) {
			return login.judgeVerifyIdentity(verifyIdentityRequestBean);
		}

		@Override
		public ProductMessageResponseBean[] getProductMessage(ProductMessageRequestBean bean) {
			return login.getProductMessage(bean);
		}

		/**
		 * Returns login's int for the mobile number unchanged.
		 */
		@Override
		public int getIsOrder(String mobile) {
			return login.getIsOrder(mobile);
		}

	/**
	 * ktService returns the login model DescsBean, while the two verify-identity methods above
	 * return the imported bqdx DescsBean.
	 */
	@Override
	public com.lansaza.communication.login.model.DescsBean ktService(KtServiceRequestBean ktServiceRequestBean) {
		return login.ktService(ktServiceRequestBean);
	}

	/**
	 * The whole list of UserShortMessageCount entries goes to publicService in one call.
	 */
	@Override
	public DescsBean setUserShortMessageCount(List<UserShortMessageCount> bean) {

		return publicService.setUserShortMessageCount(bean);
	}

	/**
	 * From here to the end of the class, every method forwards to dxqm and mostly returns the
	 * String result it produces.
	 */
	@Override
	public String addMediaDxqm(MediaDxqmBean mdBean) {
		return dxqm.addMediaDxqm(mdBean);
	}

	@Override
	public String removeMediaDxqm(MediaDxqmBean mdBean) {
		return dxqm.removeMediaDxqm(mdBean);
	}

	/**
	 * Both arguments are Strings passed in the order strMess, strUser. Swapping them at a call
	 * site still compiles, so the order has to be kept by hand.
	 */
	@Override
	public String updateMediaDxqm(String strMess, String strUser) {
		return dxqm.updateMediaDxqm(strMess, strUser);
	}
	
	@Override
	public List<MediaDxqmBean> queryMediaDxqm(String strUserNumber){
		return dxqm.queryMediaDxqm(strUserNumber);
	}

	@Override
	public MediaDxqmBean queryMediaDxqmById(String dxqm_id) {
		return dxqm.queryMediaDxqmById(dxqm_id);
	}

	/**
	 * The whole array goes to dxqm in one call, unlike removeMediaDxqm above, which takes a single
	 * bean.
	 */
	@Override
	public String removeMediaDxqmBatch(MediaDxqmBean[] mdBean) {
		return dxqm.removeMediaDxqmBatch(mdBean);
	}
}
