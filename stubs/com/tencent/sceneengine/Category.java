// Stand-in for the TAI scene engine's Category. The app only passes it on; no member is used.
package com.tencent.sceneengine;

public class Category {
}
