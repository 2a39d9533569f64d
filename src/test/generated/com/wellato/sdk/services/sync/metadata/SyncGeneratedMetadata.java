/*
 * Points ddls at SampleSchema's own array, so the schema the tests expect and the one initSync
 * reads are always the same.
 */
package com.wellato.sdk.services.sync.metadata;

import com.wellato.stubs.SampleSchema;

/**
 * The metadata class that an app's generated code holds; initSync reads its DDL when no schema was
 * set. It is compiled apart and put on the class path of GeneratedMetadataTest alone, so that the
 * other tests see an app without it.
 */
public class SyncGeneratedMetadata {
	public static final String[] ddls = SampleSchema.DDLS;
}
