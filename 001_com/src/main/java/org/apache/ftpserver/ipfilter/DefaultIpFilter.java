package org.apache.ftpserver.ipfilter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.mina.filter.firewall.Subnet;

/**
 * The default IP Filter implementation.
 *
 */
public class DefaultIpFilter extends CopyOnWriteArraySet<Subnet> implements IpFilter {

	private static final long serialVersionUID = 4887092372700628783L;

	private IpFilterType type = null;
	
	/**
	 * Use this constructor to create an instance IFF there are one or more addresses
	 * to add when the object is created. 
	 * @param type The type of list - an ALLOW or a DENY - as per the enum IpFilterType
	 * @param allowedAddresses A string containing a list of IP addresses or subnets or both separated by commas or white-space characters
	 * @throws NumberFormatException
	 * @throws UnknownHostException
	 */
	public DefaultIpFilter(IpFilterType type, String allowedAddresses) throws NumberFormatException, UnknownHostException {
		this.type = type;
		// A null list leaves the filter empty.
		if(allowedAddresses != null) {
			for(String entry : allowedAddresses.split("[\\s,]+")) {
				if(entry.trim().length() > 0)	add(entry);
				}
		}
	}		
	
	/**
	 * @param type The type of collection, either an ALLOW or a DENY - as per the enum IpFilterType.
	 * @param stuffs The subnets to start with.
	 */
	public DefaultIpFilter(IpFilterType type, Collection<? extends Subnet> stuffs) {
		// Duplicate subnets are dropped. accept iterates over a snapshot, so a concurrent add
		// cannot cause a ConcurrentModificationException.
		super(stuffs);
		this.type = type;
	}

	/**
	 * Use this constructor to create an empty collection.
	 * The collection will be of the type specified.
	 * @param type The type of collection, either an ALLOW or a DENY - as per the enum IpFilterType.
	 */
	public DefaultIpFilter(IpFilterType type) {
		this(type, new HashSet<Subnet>(0));
	}

	/**
	 * Used to read/get the type of collection- an ALLOW or a DENY - as per the enum IpFilterType
	 * @return The type of collection.
	 */
	public IpFilterType getType() {
		return type;
	}

	/**
	 * Used to write/set the type of collection- an ALLOW or a DENY - as per the enum IpFilterType
	 * @param type The type of collection. i.e. an ALLOW or a DENY - as per the enum IpFilterType
	 */
	public void setType(IpFilterType type) {
		this.type = type;
	}
	
	/**
	 * Add an IP address or a subnet in CIDR notation to the list.
	 * An address without a prefix length is added with a prefix length of 32.
	 * @param address The entry to add.
	 * @throws NumberFormatException
	 * @throws UnknownHostException
	 */
	public boolean add(String address) throws NumberFormatException, UnknownHostException {
		// A blank entry throws IllegalArgumentException, which is not among the declared
		// exceptions.
		if(address.trim().length() < 1) throw new IllegalArgumentException("Invalid IP Address or Subnet: " + address);
		String[] parts = address.split("/");
		// A bad prefix throws NumberFormatException. Input with more than one "/" falls through
		// and uses only the part before the first "/".
		if(parts.length == 2) return add(new Subnet(InetAddress.getByName(parts[0]), Integer.parseInt(parts[1])));
		return add(new Subnet(InetAddress.getByName(parts[0]), 32));
	}

	@Override
	public boolean accept(InetAddress address) {
		boolean result = true;
		// A null type makes this switch throw NullPointerException.
		switch(type) {
		case ALLOW:
			// An empty ALLOW list rejects every address.
			result = false;
			for(Subnet sn : this) {
				if(sn.inSubnet(address)) {
					result = true;
					break;
				}
			}
			break;
		case DENY:
			// An empty DENY list accepts every address. result is already true.
			if(isEmpty()) break;
			for(Subnet sn : this) {
				if(sn.inSubnet(address)) {
					result = false;
					break;
				}
			}
			break;
		default:
			throw new  RuntimeException("Unknown or unimplemented filter type: " + type);
		}
		
		return result;
	}


}
