package com.elnomex.savefromvideodownloader.fragments;

/**
 * The Instagram screen: a post page carries its video in og:video as Facebook's does.
 */
public class InstaDownloadFragment extends FbDownloadFragment {
}
