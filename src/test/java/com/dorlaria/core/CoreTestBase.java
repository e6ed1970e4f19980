package com.dorlaria.core;

import com.dorlaria.AppTestBase;

/** The core tests' base: AppTestBase gives each test a fresh process state. */
public abstract class CoreTestBase extends AppTestBase {
}
