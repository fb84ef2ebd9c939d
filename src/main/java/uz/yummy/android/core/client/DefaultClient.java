/*
 * Concrete YummyClient that only passes the UdidProvider to the base constructor.
 */
package uz.yummy.android.core.client;

import uz.yummy.android.core.service.UdidProvider;

public class DefaultClient extends YummyClient {

	public DefaultClient(UdidProvider udidProvider) {
		super(udidProvider);
	}
}
