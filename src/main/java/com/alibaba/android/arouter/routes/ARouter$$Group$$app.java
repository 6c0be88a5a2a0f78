/*
 * Fills a map supplied by the caller with the navigation table for the app group. Each entry maps
 * a path string to a RouteMeta built by the ARouter library. The RouteMeta holds an activity
 * class, the lowercase form of the path, the group name "app", an optional map from extra names to
 * integer codes, and two trailing ints that are the same for every route. Nothing is read or kept
 * here. loadInto only writes into the map it is given, so the caller owns that map and decides
 * when and how often this group is loaded. Lookups depend on the key string exactly as written.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.melnobex.qifo.view.AboutUsActivity;
import com.melnobex.qifo.view.AddInvitationCodeActivity;
import com.melnobex.qifo.view.AuthorCenterActivity;
import com.melnobex.qifo.view.CancellationActivity;
import com.melnobex.qifo.view.DiamondDetailActivity;
import com.melnobex.qifo.view.FeedBackActivity;
import com.melnobex.qifo.view.GiftShowActivity;
import com.melnobex.qifo.view.GiftWallActivity;
import com.melnobex.qifo.view.IdentitySettingActivity;
import com.melnobex.qifo.view.ImageDetailActivity;
import com.melnobex.qifo.view.IntimacyActivity;
import com.melnobex.qifo.view.InviteFriendsActivity;
import com.melnobex.qifo.view.LoginEmailActivity;
import com.melnobex.qifo.view.MainActivity;
import com.melnobex.qifo.view.MemberCenterActivity;
import com.melnobex.qifo.view.MsgDetailActivity;
import com.melnobex.qifo.view.MsgListActivity;
import com.melnobex.qifo.view.PayCoinPopActivity;
import com.melnobex.qifo.view.PlayedScriptActivity;
import com.melnobex.qifo.view.RoleDetailActivity;
import com.melnobex.qifo.view.RoleSearchActivity;
import com.melnobex.qifo.view.ScriptBgSettingActivity;
import com.melnobex.qifo.view.ScriptCreateActivity;
import com.melnobex.qifo.view.ScriptDetailActivity;
import com.melnobex.qifo.view.ScriptDetailMultiActivity;
import com.melnobex.qifo.view.ScriptDetailSimulatorActivity;
import com.melnobex.qifo.view.ScriptEditPopActivity;
import com.melnobex.qifo.view.ScriptMemoryBookActivity;
import com.melnobex.qifo.view.ScriptMemoryCountActivity;
import com.melnobex.qifo.view.ScriptMemoryPayActivity;
import com.melnobex.qifo.view.ScriptModelActivity;
import com.melnobex.qifo.view.ScriptModelQuestionActivity;
import com.melnobex.qifo.view.ScriptSearchActivity;
import com.melnobex.qifo.view.ScriptTagCreateActivity;
import com.melnobex.qifo.view.ScriptTalkActivity;
import com.melnobex.qifo.view.ScriptTalkMemberActivity;
import com.melnobex.qifo.view.ScriptTalkMultiActivity;
import com.melnobex.qifo.view.ScriptTalkSimulatorChatActivity;
import com.melnobex.qifo.view.SettingActivity;
import com.melnobex.qifo.view.ShareActivity;
import com.melnobex.qifo.view.SimulatorPlayerDetailActivity;
import com.melnobex.qifo.view.SplashActivity;
import com.melnobex.qifo.view.UserInfoSettingActivity;
import com.melnobex.qifo.view.UserSignInActivity;
import com.melnobex.qifo.view.web.EmptyWebViewActivity;
import com.melnobex.qifo.view.web.H5PayActivity;
import com.melnobex.qifo.view.web.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so each instance behaves the same and one instance can fill any number of maps.
 * It is the IRouteGroup whose keys all start with /app/.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Performs 47 Map.put calls and returns nothing. Loading twice into the same map replaces each
   * entry with an equal new one. A key already in the map from elsewhere is overwritten without
   * warning. A null atlas throws NullPointerException on the first put, before any entry is added.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the class's own capitals while the third argument is all lowercase:
    // /app/AboutUsActivity against /app/aboutusactivity. A lookup in the filled map must use the
    // first form. A null params map means the route declares no named extras at all.
    atlas.put("/app/AboutUsActivity", RouteMeta.build(RouteType.ACTIVITY, AboutUsActivity.class, "/app/aboutusactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/AddInvitationCodeActivity", RouteMeta.build(RouteType.ACTIVITY, AddInvitationCodeActivity.class, "/app/addinvitationcodeactivity", "app", null, -1, Integer.MIN_VALUE));
    // Each params map is an anonymous HashMap subclass filled in its instance initializer. Keys
    // are extra names and values are the codes the router pairs with them. userId takes code 8,
    // the same code given below to scriptId, msgId, imgUrl and the other id and url names.
    atlas.put("/app/AuthorCenterActivity", RouteMeta.build(RouteType.ACTIVITY, AuthorCenterActivity.class, "/app/authorcenteractivity", "app", new HashMap<String, Integer>() {{put("userId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/CancellationActivity", RouteMeta.build(RouteType.ACTIVITY, CancellationActivity.class, "/app/cancellationactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/DiamondDetailActivity", RouteMeta.build(RouteType.ACTIVITY, DiamondDetailActivity.class, "/app/diamonddetailactivity", "app", null, -1, Integer.MIN_VALUE));
    // This class sits in a web subpackage, as do H5PayActivity and WebViewActivity, yet all three
    // are registered under /app/ with group "app". The group depends only on these strings, not on
    // the class's package.
    atlas.put("/app/EmptyWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, EmptyWebViewActivity.class, "/app/emptywebviewactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/FeedBackActivity", RouteMeta.build(RouteType.ACTIVITY, FeedBackActivity.class, "/app/feedbackactivity", "app", null, -1, Integer.MIN_VALUE));
    // giftBean takes code 10. Every name ending in Bean or Model in this table (giftBean,
    // scriptBean, payTypeBean, scriptSaveModel, inviteBean, initialMemoryHomeBean) uses that same
    // code.
    atlas.put("/app/GiftShowActivity", RouteMeta.build(RouteType.ACTIVITY, GiftShowActivity.class, "/app/giftshowactivity", "app", new HashMap<String, Integer>() {{put("giftBean", 10); }}, -1, Integer.MIN_VALUE));
    // Where two routes share an extra name, they give it the same code here. For example, scriptId
    // is always 8 and scriptBean is always 10. Keeping the pairs matched across routes keeps one
    // set of extras valid for every route that lists them.
    atlas.put("/app/GiftWallActivity", RouteMeta.build(RouteType.ACTIVITY, GiftWallActivity.class, "/app/giftwallactivity", "app", new HashMap<String, Integer>() {{put("scriptId", 8); put("scriptBean", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/H5PayActivity", RouteMeta.build(RouteType.ACTIVITY, H5PayActivity.class, "/app/h5payactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/IdentitySettingActivity", RouteMeta.build(RouteType.ACTIVITY, IdentitySettingActivity.class, "/app/identitysettingactivity", "app", new HashMap<String, Integer>() {{put("scriptId", 8); put("scriptBean", 10); put("scriptUserInfo", 10); }}, -1, Integer.MIN_VALUE));
    // uri takes code 10 while imgString takes 8, so two extras on one route can carry different
    // codes.
    atlas.put("/app/ImageDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ImageDetailActivity.class, "/app/imagedetailactivity", "app", new HashMap<String, Integer>() {{put("imgString", 8); put("uri", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/IntimacyActivity", RouteMeta.build(RouteType.ACTIVITY, IntimacyActivity.class, "/app/intimacyactivity", "app", new HashMap<String, Integer>() {{put("scriptId", 8); put("roleContact", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/InviteFriendsActivity", RouteMeta.build(RouteType.ACTIVITY, InviteFriendsActivity.class, "/app/invitefriendsactivity", "app", null, -1, Integer.MIN_VALUE));
    // isBind takes code 0, as do isEdit, showPayView and isSelf further down. Every name here
    // starting with is or show, except showIndex, gets that code.
    atlas.put("/app/LoginEmailActivity", RouteMeta.build(RouteType.ACTIVITY, LoginEmailActivity.class, "/app/loginemailactivity", "app", new HashMap<String, Integer>() {{put("isBind", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/mainactivity", "app", null, -1, Integer.MIN_VALUE));
    // showIndex is one of only two extras with code 3; the other is position on the
    // RoleDetailActivity route.
    atlas.put("/app/MemberCenterActivity", RouteMeta.build(RouteType.ACTIVITY, MemberCenterActivity.class, "/app/membercenteractivity", "app", new HashMap<String, Integer>() {{put("showIndex", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/MsgDetailActivity", RouteMeta.build(RouteType.ACTIVITY, MsgDetailActivity.class, "/app/msgdetailactivity", "app", new HashMap<String, Integer>() {{put("msgId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/MsgListActivity", RouteMeta.build(RouteType.ACTIVITY, MsgListActivity.class, "/app/msglistactivity", "app", null, -1, Integer.MIN_VALUE));
    // Four extras mix codes 8, 0, 8 and 10. The order of the put calls inside the initializer has
    // no effect, since a HashMap keeps no insertion order.
    atlas.put("/app/PayCoinPopActivity", RouteMeta.build(RouteType.ACTIVITY, PayCoinPopActivity.class, "/app/paycoinpopactivity", "app", new HashMap<String, Integer>() {{put("obj_id", 8); put("showPayView", 0); put("payPackageId", 8); put("payTypeBean", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/PlayedScriptActivity", RouteMeta.build(RouteType.ACTIVITY, PlayedScriptActivity.class, "/app/playedscriptactivity", "app", new HashMap<String, Integer>() {{put("imgUrl", 8); put("scenarioId", 8); }}, -1, Integer.MIN_VALUE));
    // roleList takes code 9. It and selectedRoleIds on the next route are the only extras given
    // that code.
    atlas.put("/app/RoleDetailActivity", RouteMeta.build(RouteType.ACTIVITY, RoleDetailActivity.class, "/app/roledetailactivity", "app", new HashMap<String, Integer>() {{put("role", 10); put("position", 3); put("roleList", 9); }}, -1, Integer.MIN_VALUE));
    // scriptId and targetRoleId share code 8, while selectedRoleIds differs with code 9.
    atlas.put("/app/RoleSearchActivity", RouteMeta.build(RouteType.ACTIVITY, RoleSearchActivity.class, "/app/rolesearchactivity", "app", new HashMap<String, Integer>() {{put("scriptId", 8); put("selectedRoleIds", 9); put("targetRoleId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/ScriptBgSettingActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptBgSettingActivity.class, "/app/scriptbgsettingactivity", "app", new HashMap<String, Integer>() {{put("defaultBg", 8); put("scriptId", 8); put("userBg", 8); }}, -1, Integer.MIN_VALUE));
    // Two extras here: isEdit with code 0 and scriptSaveModel with code 10. ScriptEditPopActivity
    // below declares the same scriptSaveModel entry.
    atlas.put("/app/ScriptCreateActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptCreateActivity.class, "/app/scriptcreateactivity", "app", new HashMap<String, Integer>() {{put("isEdit", 0); put("scriptSaveModel", 10); }}, -1, Integer.MIN_VALUE));
    // The three ScriptDetail routes share imgUrl and scriptId with code 8. Only the Multi and
    // Simulator variants add scriptBean with code 10.
    atlas.put("/app/ScriptDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptDetailActivity.class, "/app/scriptdetailactivity", "app", new HashMap<String, Integer>() {{put("imgUrl", 8); put("scriptId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/ScriptDetailMultiActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptDetailMultiActivity.class, "/app/scriptdetailmultiactivity", "app", new HashMap<String, Integer>() {{put("imgUrl", 8); put("scriptId", 8); put("scriptBean", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/ScriptDetailSimulatorActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptDetailSimulatorActivity.class, "/app/scriptdetailsimulatoractivity", "app", new HashMap<String, Integer>() {{put("imgUrl", 8); put("scriptId", 8); put("scriptBean", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/ScriptEditPopActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptEditPopActivity.class, "/app/scripteditpopactivity", "app", new HashMap<String, Integer>() {{put("scriptSaveModel", 10); }}, -1, Integer.MIN_VALUE));
    // roleListJson takes code 8 like the id and url extras, not 10 like the two bean extras beside
    // it.
    atlas.put("/app/ScriptMemoryBookActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptMemoryBookActivity.class, "/app/scriptmemorybookactivity", "app", new HashMap<String, Integer>() {{put("scriptBean", 10); put("roleListJson", 8); put("initialMemoryHomeBean", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/ScriptMemoryCountActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptMemoryCountActivity.class, "/app/scriptmemorycountactivity", "app", new HashMap<String, Integer>() {{put("scriptBean", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/ScriptMemoryPayActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptMemoryPayActivity.class, "/app/scriptmemorypayactivity", "app", new HashMap<String, Integer>() {{put("scriptId", 8); }}, -1, Integer.MIN_VALUE));
    // This route and the next two declare no extras, so their params argument is null.
    atlas.put("/app/ScriptModelActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptModelActivity.class, "/app/scriptmodelactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/ScriptModelQuestionActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptModelQuestionActivity.class, "/app/scriptmodelquestionactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/ScriptSearchActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptSearchActivity.class, "/app/scriptsearchactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/ScriptTagCreateActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptTagCreateActivity.class, "/app/scripttagcreateactivity", "app", new HashMap<String, Integer>() {{put("tagString", 8); }}, -1, Integer.MIN_VALUE));
    // The three ScriptTalk routes declare the same three extras with the same codes. Any one set
    // of extras fits all of them.
    atlas.put("/app/ScriptTalkActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptTalkActivity.class, "/app/scripttalkactivity", "app", new HashMap<String, Integer>() {{put("scriptId", 8); put("scriptBean", 10); put("thumbnailUrl", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/ScriptTalkMemberActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptTalkMemberActivity.class, "/app/scripttalkmemberactivity", "app", new HashMap<String, Integer>() {{put("scriptId", 8); put("scriptBean", 10); put("thumbnailUrl", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/ScriptTalkMultiActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptTalkMultiActivity.class, "/app/scripttalkmultiactivity", "app", new HashMap<String, Integer>() {{put("scriptId", 8); put("scriptBean", 10); put("thumbnailUrl", 8); }}, -1, Integer.MIN_VALUE));
    // All four extras, gameId, title, scenarioId and thumbnailUrl, use code 8.
    atlas.put("/app/ScriptTalkSimulatorChatActivity", RouteMeta.build(RouteType.ACTIVITY, ScriptTalkSimulatorChatActivity.class, "/app/scripttalksimulatorchatactivity", "app", new HashMap<String, Integer>() {{put("gameId", 8); put("title", 8); put("scenarioId", 8); put("thumbnailUrl", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/SettingActivity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/app/settingactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/ShareActivity", RouteMeta.build(RouteType.ACTIVITY, ShareActivity.class, "/app/shareactivity", "app", new HashMap<String, Integer>() {{put("inviteBean", 10); }}, -1, Integer.MIN_VALUE));
    // This is the largest params map in the table, with six extras: five with code 8 and isSelf
    // with code 0.
    atlas.put("/app/SimulatorPlayerDetailActivity", RouteMeta.build(RouteType.ACTIVITY, SimulatorPlayerDetailActivity.class, "/app/simulatorplayerdetailactivity", "app", new HashMap<String, Integer>() {{put("gameId", 8); put("roleId", 8); put("gameBg", 8); put("title", 8); put("isSelf", 0); put("thumbnailUrl", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/SplashActivity", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/app/splashactivity", "app", null, -1, Integer.MIN_VALUE));
    // scriptId keeps code 8 here as on every other route that declares it.
    atlas.put("/app/UserInfoSettingActivity", RouteMeta.build(RouteType.ACTIVITY, UserInfoSettingActivity.class, "/app/userinfosettingactivity", "app", new HashMap<String, Integer>() {{put("scriptId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/UserSignInActivity", RouteMeta.build(RouteType.ACTIVITY, UserSignInActivity.class, "/app/usersigninactivity", "app", null, -1, Integer.MIN_VALUE));
    // This is the last entry. Keys run in alphabetical order, which only aids reading. A new route
    // can be added anywhere in the method without changing lookups.
    atlas.put("/app/WebViewActivity", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/app/webviewactivity", "app", null, -1, Integer.MIN_VALUE));
  }
}
