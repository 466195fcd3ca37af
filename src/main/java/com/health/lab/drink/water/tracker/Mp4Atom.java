/*
 * Interface that pairs getType with a zza that reads from a SampleReader and a ByteBuffer and may
 * throw IOException.
 */
package com.health.lab.drink.water.tracker;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface Mp4Atom {
	void zza(SampleReader sampleReader, ByteBuffer data, long atomSize, ReadOptions lastMoofOffset) throws IOException;

	String getType();

	void zza(AtomListener atomListener);
}
