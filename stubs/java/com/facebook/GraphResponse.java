// Stand-in for GraphResponse of the Facebook Android SDK (com.facebook); the Graph API is not reached from
// here. Own code written from the app's calls: the app only receives it in a GraphRequest callback.
package com.facebook;

public class GraphResponse {
}
