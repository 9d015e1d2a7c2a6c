package com.brimemex.future.marble.AHcommon.Image;

import java.io.Serializable;

/**
 * 以图搜图结果中的一幅作品。
 */
public class Painting implements Serializable {
}
