/*
 * Registers the fragment group: eight paths, each mapped to a RouteMeta of type FRAGMENT with
 * group "fragment", null params and the same two trailing ints as the app routes. As with the app
 * group, it only writes into the caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.melnobex.qifo.view.fragment.DiamondDetailFragment;
import com.melnobex.qifo.view.fragment.HomeFragment;
import com.melnobex.qifo.view.fragment.LibraryFragment;
import com.melnobex.qifo.view.fragment.LibraryImageFragment;
import com.melnobex.qifo.view.fragment.LibraryScriptRankingFragment;
import com.melnobex.qifo.view.fragment.MineFragment;
import com.melnobex.qifo.view.fragment.MsgChildFragment;
import com.melnobex.qifo.view.fragment.MsgScriptLikeFragment;

import java.util.Map;

/**
 * Has no fields. Its keys all start with /fragment/, so they cannot collide with the /app/ keys
 * even if both groups fill the same map.
 */
public class ARouter$$Group$$fragment implements IRouteGroup {
  /**
   * Performs eight Map.put calls. No fragment route declares extras, so every params argument is
   * null.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/fragment/DiamondDetailFragment", RouteMeta.build(RouteType.FRAGMENT, DiamondDetailFragment.class, "/fragment/diamonddetailfragment", "fragment", null, -1, Integer.MIN_VALUE));
    atlas.put("/fragment/HomeFragment", RouteMeta.build(RouteType.FRAGMENT, HomeFragment.class, "/fragment/homefragment", "fragment", null, -1, Integer.MIN_VALUE));
    // The key and the class differ: /fragment/HomeImageFragment resolves to LibraryImageFragment.
    // Renaming the class leaves the path that lookups use unchanged.
    atlas.put("/fragment/HomeImageFragment", RouteMeta.build(RouteType.FRAGMENT, LibraryImageFragment.class, "/fragment/homeimagefragment", "fragment", null, -1, Integer.MIN_VALUE));
    atlas.put("/fragment/LibraryFragment", RouteMeta.build(RouteType.FRAGMENT, LibraryFragment.class, "/fragment/libraryfragment", "fragment", null, -1, Integer.MIN_VALUE));
    atlas.put("/fragment/MineFragment", RouteMeta.build(RouteType.FRAGMENT, MineFragment.class, "/fragment/minefragment", "fragment", null, -1, Integer.MIN_VALUE));
    // /fragment/MsgFragment maps to MsgChildFragment, and the lowercase path follows the key, not
    // the class name.
    atlas.put("/fragment/MsgFragment", RouteMeta.build(RouteType.FRAGMENT, MsgChildFragment.class, "/fragment/msgfragment", "fragment", null, -1, Integer.MIN_VALUE));
    // /fragment/ScriptLikeFragment maps to MsgScriptLikeFragment. The path drops the Msg prefix of
    // the class name.
    atlas.put("/fragment/ScriptLikeFragment", RouteMeta.build(RouteType.FRAGMENT, MsgScriptLikeFragment.class, "/fragment/scriptlikefragment", "fragment", null, -1, Integer.MIN_VALUE));
    // /fragment/ScriptRankingFragment maps to LibraryScriptRankingFragment. The path drops the
    // Library prefix of the class name.
    atlas.put("/fragment/ScriptRankingFragment", RouteMeta.build(RouteType.FRAGMENT, LibraryScriptRankingFragment.class, "/fragment/scriptrankingfragment", "fragment", null, -1, Integer.MIN_VALUE));
  }
}
