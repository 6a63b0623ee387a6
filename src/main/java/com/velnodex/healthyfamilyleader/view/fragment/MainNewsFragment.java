package com.velnodex.healthyfamilyleader.view.fragment;

import com.velnodex.healthyfamilyleader.view.fragment.old.NewsFragment;

/**
 * The news tab: the news screens of view/fragment/old (article categories with the carousel, and
 * the observation videos).
 */
public class MainNewsFragment extends NewsFragment {
}
