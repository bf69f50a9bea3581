// Stand-in for the camera-cloud SDK's (com.videogo) CloudFile, a recording kept in the cloud. The app only
// names the type (PlayRemoteListTaskCallback); the stand-in cloud keeps no cloud recordings.
package com.videogo.openapi.bean.resp;

public class CloudFile {
}
