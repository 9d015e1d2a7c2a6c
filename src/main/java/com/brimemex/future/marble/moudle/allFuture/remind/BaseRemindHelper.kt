package com.brimemex.future.marble.moudle.allFuture.remind
