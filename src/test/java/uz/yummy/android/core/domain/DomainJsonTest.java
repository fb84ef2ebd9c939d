/*
 * Builds domain objects straight from JSON text, which org.json accepts with unquoted keys and
 * single quotes, and checks the values the screens read. The focus is on JSON nulls and missing
 * arrays.
 */
package uz.yummy.android.core.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Readings of the server's JSON that the lists and the checkout show.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainJsonTest {

	@Test
	public void menuPriceBySize() throws Exception {
		YummyMenu menu = new YummyMenu(new JSONObject("{id:'m1', price:10, priceSmall:8,"
				+ " priceMedium:12, priceLarge:15, sizable:true, category:null}"));
		// Price ids 0 and -1 both give the base price; 1, 2 and 3 give the small, medium and large
		// prices.
		assertEquals(10, menu.getPrice(0), 0);
		assertEquals(10, menu.getPrice(-1), 0);
		assertEquals(8, menu.getPrice(1), 0);
		assertEquals(12, menu.getPrice(2), 0);
		assertEquals(15, menu.getPrice(3), 0);
		assertNull(menu.getCategory());
		// A missing photos array gives an empty list.
		assertEquals(0, menu.getPhotos().size());
	}

	@Test
	public void orderAndGiftWithNullObjects() throws Exception {
		MyOrder order = new MyOrder(new JSONObject("{id:'o1', place:'p1', status:null,"
				+ " currency:null, items:[{menuID:'m1', name:'Soup', price:12, qty:2}]}"));
		// A null status or currency gives an object whose fields are null, not a null object.
		assertNull(order.getStatus().getName());
		assertNull(order.getCurrency().getCode());
		assertEquals("p1", order.getPlace());
		assertEquals(12, order.getMyOrderItems().get(0).getPrice(), 0);
		// items:null gives an empty list.
		assertEquals(0, new MyOrder(new JSONObject("{id:'o2', items:null}")).getMyOrderItems().size());

		PointItem item = new PointItem(new JSONObject("{priceInBonus:50, status:'AVAILABLE'}"));
		assertNull(item.getGift().getName());
		assertEquals(Gift.AVAILABLE, item.getStatus());
	}

	@Test
	public void placeWithNullOffersAndOffersWithoutLocation() throws Exception {
		assertEquals(0, new Place(new JSONObject("{pid:'p1', offers:null}")).getOffers().size());
		Place place = new Place(new JSONObject("{pid:'p1', offers:[{name:'Tea', location:null}, {name:'Soup'}]}"));
		assertEquals(2, place.getOffers().size());
		// An offer whose location is null has NaN as its latitude.
		assertTrue(Double.isNaN(place.getOffers().get(0).getLatitude()));
	}
}
