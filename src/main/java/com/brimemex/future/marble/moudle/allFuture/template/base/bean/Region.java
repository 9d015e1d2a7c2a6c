package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;

public class Region implements Serializable {
}
