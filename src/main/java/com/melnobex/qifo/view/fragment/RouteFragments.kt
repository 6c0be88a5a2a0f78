package com.melnobex.qifo.view.fragment

import androidx.fragment.app.Fragment

// The pages that the route table names and that nothing else in the app describes: each is the
// smallest fragment, so that its route yields an instance.

class DiamondDetailFragment : Fragment()
class LibraryFragment : Fragment()
class LibraryImageFragment : Fragment()
class LibraryScriptRankingFragment : Fragment()
class MineFragment : Fragment()
class MsgChildFragment : Fragment()
class MsgScriptLikeFragment : Fragment()

class HomeChatFragment : Fragment() {
    companion object {
        fun newInstance() = HomeChatFragment()
    }
}

class HomeSimulatorFragment : Fragment() {
    companion object {
        fun newInstance() = HomeSimulatorFragment()
    }
}
