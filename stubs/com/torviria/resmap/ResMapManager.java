// SKELETON
package com.torviria.resmap;

public class ResMapManager {
}
