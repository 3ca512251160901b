package com.lorrevel.edgevisencodersdk;

public final class R {
}
